/*
 * Handles taps and delete requests on subscribed city rows. A tap is forwarded to the fragment's
 * callback when one is set. A delete removes the city from the adapter list, the RecyclerView and
 * CityManager, then shows a toast and posts a CitySubscribeEvent.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.CityManager;
import com.alroza.weather.R;
import com.alroza.weather.event.CitySubscribeEvent;
import com.alroza.weather.helper.ClickThrottle;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.ui.holder.SubscribedCityViewHolder;
import com.alroza.weather.widgets.ToastUtil;

import org.greenrobot.eventbus.EventBus;

class CityListActionListener implements SubscribedCityViewHolder.CityActionListener {
    final HomeLeftFragment.CityAdapter owner;

    CityListActionListener(HomeLeftFragment.CityAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onCityClick(CityModel cityModel) {
        if (owner.fragment.callback != null) {
            owner.fragment.callback.onCitySelected(cityModel);
        }
    }

    @Override
    public void onCityDelete(CityModel city) {
        // Deletes are refused while the throttle denies them, or while an earlier removal still
        // holds the fragment's deleting flag, which WeatherItemAnimator clears.
        if (!ClickThrottle.tryAcquire()) return;

        if (owner.fragment.deleting) {
            return;
        }

        int pos = owner.cities.indexOf(city);
        // Only positions above 0 are removed, so the first row is never deleted here, and a city
        // not in the list (-1) is ignored. The flag is set before notifyItemRemoved, so a second
        // delete that arrives before the animation starts is already blocked.
        if (pos > 0) {
            owner.fragment.deleting = true;
            owner.cities.remove(city);
            owner.notifyItemRemoved(pos);
            CityManager.getInstance().removeCity(city);
            ToastUtil.show(owner.fragment.getActivity(), "取消关注成功", R.mipmap.ic_toast_right);
            EventBus.getDefault().post(new CitySubscribeEvent(city, 2));
        }
    }
}
