/*
 * Edge treatment that carries cradle, corner and FAB-margin measurements as public floats, all
 * zero until a caller sets them; it declares Cloneable.
 */
package bottombar.ui;

import shape.EdgeTreatment;

public class CradleParams extends EdgeTreatment implements Cloneable {

    public float cornerRadius;

    public float fabMargin;

    public float fabCradleRadius;

    public float fabCradleVerticalOffset;

    public float cradleWidth;

    public float cradleDepth;

    protected CradleParams() {
        super(0);
    }
}
