/*
 * Fragment base whose isDismissible answer defaults to false; subclasses may override it.
 */
package app.fragments.base;

import androidx.fragment.app.Fragment;

public class DismissibleFragment
extends Fragment
{
	public boolean isDismissible() {
		return false;
	}

}
