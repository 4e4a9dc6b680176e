/*
 * Small working replacement for MagicIndicator (not served on Maven Central): binds an indicator to a
 * support ViewPager, so the pager's scroll, selection and state changes reach the indicator.
 */
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {

    public static void bind(MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new IndicatorPageChangeListener(magicIndicator));
    }

    private static class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {
        private final MagicIndicator magicIndicator;

        IndicatorPageChangeListener(MagicIndicator magicIndicator) {
            this.magicIndicator = magicIndicator;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            magicIndicator.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            magicIndicator.onPageScrollStateChanged(state);
        }
    }
}
