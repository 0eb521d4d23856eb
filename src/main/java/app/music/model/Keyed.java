package app.music.model;

public interface Keyed {

	/** Returns the unique key of this item. */
	public abstract String key();
}
