/*
 * Attaches the YouTube section fragment to a bare Robolectric activity and checks that it comes up
 * with exactly one page, titled Folders and holding a folders fragment, and with one matching tab.
 */
package com.dravador.musicat.ui.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.youtubefolders.YoutubeFoldersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeFragmentTest {
    @Test
    public void sectionOpensWithItsPages() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        YoutubeFragment fragment = new YoutubeFragment();
        // commitNow runs the transaction synchronously, so the fragment is attached before the
        // assertions read it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals(1, fragment.adapter.getCount());
        assertEquals("Folders", fragment.adapter.getPageTitle(0).toString());
        assertTrue(fragment.adapter.getFragment(0) instanceof YoutubeFoldersFragment);
        assertEquals(1, fragment.vb.tab.getTabCount());
    }
}
