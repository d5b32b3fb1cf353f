/*
 * Checks under Robolectric that FxComposeViewLifecycleImp fits a lifecycle owner onto a view's
 * tree and moves it with attach, window visibility and detach. A second test shows that it leaves
 * alone a tree that already has an owner. Each test puts a fresh View in a real Activity, so the
 * view's root is the window's decor view.
 */
package com.pelvetix.floatingx.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FxComposeViewLifecycleImpTest {
    private Activity activity;
    private View view;
    /**
     * JUnit builds a new test instance for each test method, so every test starts with an unused
     * lifecycle.
     */
    private final FxComposeViewLifecycleImp lifecycle = new FxComposeViewLifecycleImp();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View(activity);
        // setContentView puts the view under the decor view, so view.getRootView() is the decor
        // that attachToDecorView writes to.
        activity.setContentView(view);
    }

    @Test
    public void ownerFollowsAttachVisibilityAndDetach() {
        lifecycle.attach(view);
        LifecycleOwner owner = ViewTreeLifecycleOwner.get(view);
        // The owner is set on the decor root. ViewTreeLifecycleOwner.get from the child view finds
        // it by walking up the parents.
        assertSame(owner, ViewTreeLifecycleOwner.get(activity.getWindow().getDecorView()));
        assertEquals(Lifecycle.State.STARTED, owner.getLifecycle().getCurrentState());
        // Attaching a second time keeps the first owner, so repeated attach events do not stack
        // owners.
        lifecycle.attach(view);
        assertSame(owner, ViewTreeLifecycleOwner.get(view));

        // VISIBLE resumes the owner, while INVISIBLE and GONE both bring it back to STARTED rather
        // than stopping it.
        lifecycle.windowsVisibility(View.VISIBLE);
        assertEquals(Lifecycle.State.RESUMED, owner.getLifecycle().getCurrentState());
        lifecycle.windowsVisibility(View.INVISIBLE);
        assertEquals(Lifecycle.State.STARTED, owner.getLifecycle().getCurrentState());
        lifecycle.windowsVisibility(View.VISIBLE);
        lifecycle.windowsVisibility(View.GONE);
        assertEquals(Lifecycle.State.STARTED, owner.getLifecycle().getCurrentState());

        // Detach drives the owner to DESTROYED and clears it from the tree.
        lifecycle.detached(view);
        assertEquals(Lifecycle.State.DESTROYED, owner.getLifecycle().getCurrentState());
        assertNull(ViewTreeLifecycleOwner.get(view));
    }

    @Test
    public void leavesATreeThatHasAnOwnerAlone() {
        // Detaching a view that was never attached leaves the tree without an owner.
        lifecycle.detached(view);
        assertNull(ViewTreeLifecycleOwner.get(view));
        FxComposeLifecycleOwner existing = new FxComposeLifecycleOwner();
        existing.attachToDecorView(view);
        lifecycle.attach(view);
        lifecycle.windowsVisibility(View.VISIBLE);
        lifecycle.detached(view);
        assertSame(existing, ViewTreeLifecycleOwner.get(view));
        // The existing owner stays INITIALIZED, because none of its events were sent: attach,
        // visibility and detach did not touch it.
        assertEquals(Lifecycle.State.INITIALIZED, existing.getLifecycle().getCurrentState());
    }
}
