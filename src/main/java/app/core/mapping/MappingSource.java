/*
 * A T-to-V function whose createTarget yields a Target, which is itself a T-to-V function.
 */
package app.core.mapping;

import app.callback.Function1;

public interface MappingSource<T, V>
extends KProperty<V>, Function1<T, V>
{

	Target<T, V> createTarget();

	public interface Target<T, V>
	extends Accessor, Function1<T, V>
	{
	}

}
