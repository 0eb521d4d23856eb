// Stand-in for the SoundTouch library (native, not served): its player listener.
package ea;

public interface b_2 {
    /** An error before the thread starts. */
    void a(String message);

    /** The track ended. */
    void b(int track);

    /** Progress of the track. */
    void c(int track, double progress, long positionUs);
}
