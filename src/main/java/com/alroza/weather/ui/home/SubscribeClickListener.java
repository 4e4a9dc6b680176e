/*
 * Follows the city on the current page when the subscribe button is tapped. With seven or more
 * cities in CityManager's list it shows a limit warning and stops; otherwise it marks the page's
 * city subscribed, hides the button, adds " +" to the title as updateTitle does, registers the
 * city and shows a success toast.
 */
package com.alroza.weather.ui.home;

import android.view.View;

import com.alroza.weather.CityManager;
import com.alroza.weather.R;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.widgets.ToastUtil;

class SubscribeClickListener implements View.OnClickListener {

    /**
     * HomeProFragment
     */
    final HomeProFragment fragment;

    SubscribeClickListener(HomeProFragment homeProFragment) {
        this.fragment = homeProFragment;
    }

    @Override
    public void onClick(View v) {
        // The test is >= 7, so following is allowed with six listed cities and refused once there
        // are seven.
        if (CityManager.getInstance().getCityList().size() >= 7) {
            ToastUtil.show(fragment.getContext(), R.string
                    .tips_max_sub_city_numbers, R.mipmap.ic_toast_warning);
            return;
        }

        if (fragment.pagerAdapter != null && fragment.viewPager != null) {
            CityModel cityModel = fragment.pagerAdapter.getCityAt(fragment.viewPager.getCurrentItem());
            if (cityModel != null) {
                // The model is the adapter's own object, so later updateTitle calls for this page
                // see it as followed and keep the button hidden.
                cityModel.setSubscribed(true);
                fragment.subscribeView.setVisibility(View.GONE);

                fragment.cityNameText.setText(cityModel.getCity() + " +");

                CityManager.getInstance().addCity(cityModel);
                ToastUtil.show(fragment.getContext(), "关注成功", R.mipmap.ic_toast_right);
            }
        }
    }
}
