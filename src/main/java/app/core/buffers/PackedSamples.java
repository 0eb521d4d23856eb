/*
 * Abstract holder for two sample arrays plus a float weight and a text label.
 */
package app.core.buffers;

public abstract class PackedSamples {

	public PackedSamples(short[] mutable, byte[] mutable2, float rating, boolean strict, String hash) {
		super();
		// Both arrays are cloned, so later changes to the caller's arrays do not reach this
		// object.
		this.shorts = mutable.clone();
		this.bytes = mutable2.clone();
		this.weight = rating;
		this.label = hash;
	}

	public float weight;
	public short[] shorts;
	public byte[] bytes;
	public String label;

}
