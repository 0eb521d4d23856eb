/*
 * Click handler shared by two minibar buttons, told apart by the action code given at
 * construction. Code 0 schedules a StopPlaybackAction, which toggles playback. Every other code,
 * such as 1 or -1, schedules a ToggleShuffleTabAction, which asks the service for the previous
 * track. Both go through the fragment's seek throttle rather than running at once.
 */
package app.player;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final PlayerMinibarFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    PlayerMinibarFragment fragment = this.fragment;
                    fragment.getSeekThrottle().schedule(new StopPlaybackAction(fragment));
                    return;
                }
            default:
                {
                    PlayerMinibarFragment fragment = this.fragment;
                    fragment.getSeekThrottle().schedule(new ToggleShuffleTabAction(fragment));
                    return;
                }
        }
    }

    public ActionClickListener(PlayerMinibarFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
