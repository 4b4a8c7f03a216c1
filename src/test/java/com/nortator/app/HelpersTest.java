/*
 * Robolectric checks for the pool, the per-thread random, the sequence iterator, theme overlay
 * wrapping and the elevation overlay config, each asserting what its name states with concrete
 * values.
 */
package com.nortator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import app.theme.ThemeOverlayUtils;

import elevation.ElevationOverlayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pool.ObjectPool;

import poolable.PoolableItem;

import random.ThreadLocalRandomProvider;

import sequence.SequenceIterator;
import sequence.SequenceState;

import theme.ThemeAttrs;
import theme.ThemedContextWrapper;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void objectPoolKeepsAtMostItsSize() {
        // Size 2, so at most two items are held.
        ObjectPool pool = new ObjectPool(2);
        PoolableItem first = new PoolableItem() { };
        PoolableItem second = new PoolableItem() { };
        pool.release(first);
        pool.release(second);
        // The third release finds the pool full and is dropped.
        pool.release(new PoolableItem() { });
        // Acquire takes the most recent item, which leaves first behind.
        assertSame(second, pool.acquire());
        // tryRelease accepts any object and returns true when the object was added.
        assertTrue(pool.tryRelease("kertas"));
        // Releasing an object that is already held throws with this message.
        assertThrows("Already in the pool!", IllegalStateException.class, () -> pool.tryRelease("kertas"));
        // The pool now holds first and "kertas", so it is full and tryRelease returns false
        // instead of throwing.
        assertFalse(pool.tryRelease("struk"));
        assertEquals("kertas", pool.acquire());
        assertSame(first, pool.acquire());
        // An empty pool returns null rather than throwing.
        assertNull(pool.acquire());
        // A size of 0 is rejected.
        assertThrows(IllegalArgumentException.class, () -> new ObjectPool(0));
    }

    @Test
    public void randomIsOnePerThread() throws Exception {
        ThreadLocalRandomProvider provider = new ThreadLocalRandomProvider();
        Random mine = provider.getRandom();
        Random[] other = new Random[1];
        // The array lets the lambda hand back the other thread's Random; join makes it visible
        // here.
        Thread thread = new Thread(() -> other[0] = provider.getRandom());
        thread.start();
        thread.join();
        // The same thread gets the same instance again, while another thread gets a different one.
        assertSame(mine, provider.getRandom());
        assertNotSame(mine, other[0]);
    }

    @Test
    public void sequenceEndsWhenTheStepGivesNull() {
        // Starts at 1 and doubles; the step gives null once doubling would pass 100, so the step
        // from 64 to 128 ends the sequence.
        SequenceIterator sequence = new SequenceIterator(new SequenceState(
                () -> 1,
                value -> (Integer) value * 2 > 100 ? null : (Integer) value * 2));
        List<Object> values = new ArrayList<>();
        while (sequence.hasNext()) {
            values.add(sequence.next());
        }
        assertEquals(List.of(1, 2, 4, 8, 16, 32, 64), values);
        assertFalse(sequence.hasNext());
        // After the end, next throws instead of returning null.
        assertThrows(NoSuchElementException.class, sequence::next);
    }

    @Test
    public void themeOverlayWrapsOnceWithTheViewThemeOnTop() {
        Application app = RuntimeEnvironment.getApplication();
        Context base = new ContextThemeWrapper(app, android.R.style.Theme_Material);
        // materialThemeOverlay names the app theme and android:theme a dark overlay, so both
        // layers can be seen in the result.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/AppTheme")
                .addAttribute(android.R.attr.theme, "@android:style/ThemeOverlay.Material.Dark")
                .build();

        Context wrapped = ThemeOverlayUtils.wrapWithThemeOverlay(base, attrs, 0, 0);
        // The wrapper records the material overlay as its theme id.
        assertEquals(R.style.AppTheme, ((ThemedContextWrapper) wrapped).themeResId);
        // The accent colour comes from the app theme.
        assertEquals(0xFF1565C0, ThemeAttrs.resolveColor(wrapped, R.attr.elevationOverlayAccentColor, 0));
        int darkBackground = ThemeAttrs.resolveColor(
                new ContextThemeWrapper(app, android.R.style.ThemeOverlay_Material_Dark), android.R.attr.colorBackground, 0);
        // The fallback of 1 cannot match, so equality shows that the view theme, applied on top,
        // decides colorBackground.
        assertEquals(darkBackground, ThemeAttrs.resolveColor(wrapped, android.R.attr.colorBackground, 1));
        // A context that is already wrapped comes back as is, so wrapping happens only once.
        assertSame(wrapped, ThemeOverlayUtils.wrapWithThemeOverlay(wrapped, attrs, 0, 0));
        // Without either attribute, the base context comes back unchanged.
        assertSame(base, ThemeOverlayUtils.wrapWithThemeOverlay(base, Robolectric.buildAttributeSet().build(), 0, 0));
    }

    @Test
    public void elevationOverlayConfigReadsTheAppTheme() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built from the running activity, so it reads the app theme.
        ElevationOverlayConfig config = new ElevationOverlayConfig(activity);
        assertTrue(config.overlayEnabled);
        assertEquals(0xFF000000, config.overlayColor);
        assertEquals(0xFF1565C0, config.accentColor);
        assertEquals(0xFFFFFFFF, config.surfaceColor);
        // Density is compared exactly, with zero tolerance.
        assertEquals(activity.getResources().getDisplayMetrics().density, config.density, 0f);
    }
}
