/*
 * Small working replacement for MagicIndicator (not served on Maven Central): the navigator a
 * MagicIndicator shows. MagicIndicator tells it when it is attached or detached and forwards the pager's
 * events to it.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void notifyDataSetChanged();
}
