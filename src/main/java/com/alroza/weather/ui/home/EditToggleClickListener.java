/*
 * Toggles the city list between normal and edit mode, keeping the current state as a Boolean in
 * the clicked view's tag.
 */
package com.alroza.weather.ui.home;

import android.view.View;

class EditToggleClickListener implements View.OnClickListener {
    final HomeLeftFragment owner;

    EditToggleClickListener(HomeLeftFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag must already hold a Boolean, because a null tag would throw on unboxing. Edit
        // mode hides the add-city view and relabels the edit button.
        boolean isEditMode = !(boolean) v.getTag();
        v.setTag(isEditMode);

        if (isEditMode) {
            owner.addCityView.setVisibility(View.GONE);
            owner.editButton.setText("完成编辑");
        } else {
            owner.addCityView.setVisibility(View.VISIBLE);
            owner.editButton.setText("编辑");
        }

        if (owner.cityAdapter != null) {
            owner.cityAdapter.setEditMode(isEditMode);
        }
    }
}
