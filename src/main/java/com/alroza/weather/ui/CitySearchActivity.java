/*
 * Filters a city list as the user types and shows the matching names in a RecyclerView.
 * CityListLoader loads the cities with a CitySearchCallback for this activity, and filterCities
 * reads cityMap, which maps each displayed name to its PlaceModel, on every text change. A name
 * matches when it contains the query or when its pinyin or pinyin initials start with it. Tapping
 * a result hands the name to a CitySelectListener, and the clear button uses a
 * ClearSearchClickListener.
 */
package com.alroza.weather.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.base.ToolbarSlidingPaneActivity;
import com.alroza.weather.helper.CityListLoader;
import com.alroza.weather.mode.PlaceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CitySearchActivity extends ToolbarSlidingPaneActivity {

    private RecyclerView resultList;

    private CityAdapter adapter;
    EditText searchInput;
    View clearButton;
    private View emptyView;
    /**
     * Starts empty, so any filtering before the city list is loaded finds nothing.
     */
    Map<String, PlaceModel> cityMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        initViews();
        loadCities();
    }

    private void initViews() {
        emptyView = findViewById(R.id.location_search_empty);
        resultList = (RecyclerView) findViewById(R.id.location_search_result_rv);
        searchInput = (EditText) findViewById(R.id.location_search_city_input);
        clearButton = findViewById(R.id.location_search_city_clear);

        resultList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CityAdapter();
        resultList.setAdapter(adapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The query is trimmed, so spaces alone count as an empty query.
                filterCities(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        clearButton.setOnClickListener(new ClearSearchClickListener(this));
    }

    final void filterCities(String city) {
        // A set, so a name is listed once; the result order follows the set's iteration and is not
        // sorted.
        Set<String> select = new HashSet<>();
        // An empty query clears the results and returns before emptyView is touched, so the empty
        // view keeps its previous visibility.
        if (TextUtils.isEmpty(city)) {
            adapter.setItems(new ArrayList<String>());
            return;
        }
        for (String s : cityMap.keySet()) {
            if (!TextUtils.isEmpty(city)) {
                // Name matches are substring and case-sensitive, as are the pinyin checks, which
                // need a prefix: with a pinyin of beijing, the query bei matches but jing does
                // not.
                if (s.contains(city)) {
                    select.add(s);
                } else {
                    PlaceModel place = cityMap.get(s);
                    // Every PlaceModel in cityMap must have a non-null pinyin and pinyinInitials, or this
                    // throws.
                    if (place.pinyin.startsWith(city)) {
                        select.add(s);
                    } else if (place.pinyinInitials.startsWith(city)) {
                        select.add(s);
                    }
                }
            }
        }
        ArrayList<String> result = new ArrayList<>();
        result.addAll(select);
        adapter.setItems(result);
        // The empty view appears only when a non-empty query matched no city.
        if (select.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadCities() {
        CityListLoader.load(this, new CitySearchCallback(this));
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    class CityViewHolder extends RecyclerView.ViewHolder {

        TextView cityNameView;

        public CityViewHolder(View itemView) {
            super(itemView);
            cityNameView = (TextView) itemView.findViewById(R.id.search_city_result_city_name);
        }

        public void setCityName(String cityName) {
            cityNameView.setText(cityName);
        }
    }

    /**
     * Holds the displayed names; onBindViewHolder and onCreateViewHolder delegate to the typed
     * createHolder and bindHolder.
     */
    class CityAdapter extends RecyclerView.Adapter {
        ArrayList<String> items = new ArrayList<>();
        final CitySearchActivity activity = CitySearchActivity.this;


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((CityViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Copies the given names into items, replacing the old ones; null or an empty list leaves
         * the adapter empty, and the whole list is then redrawn.
         */
        private void setItems(List<String> cities) {
            items.clear();
            if (cities != null && !cities.isEmpty()) {
                items.addAll(cities);
            }
            notifyDataSetChanged();
        }

        @NonNull
        public CityViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout params of the item layout's XML root are not
            // applied.
            return new CityViewHolder(View.inflate(CitySearchActivity.this, R.layout.item_search_city_result, null));
        }

        public void bindHolder(@NonNull CityViewHolder holder, int position) {
            String item = items.get(position);
            holder.setCityName(item);
            // A new listener is made on every bind, carrying this adapter and the bound name.
            holder.itemView.setOnClickListener(new CitySelectListener(this, item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
