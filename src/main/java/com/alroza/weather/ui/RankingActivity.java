/*
 * Shows cities ranked by air quality, fetched through WeatherApi when the screen opens.
 * loadRanking shows a loading state and hands a callback to the loader, and showRanking then puts
 * the first entry's city in the header and installs a RankingAdapter. The adapter reserves row 0
 * for a control row (a sort toggle and a link naming the passed-in city) and maps every later row
 * onto the list, reversed when descending order is chosen. The sort state lives in the adapter's
 * ascending flag and is mirrored into each sort view's tag.
 */
package com.alroza.weather.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.api.WeatherApi;
import com.alroza.weather.base.ToolbarSlidingPaneActivity;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.RankingModel;

import java.io.Serializable;
import java.util.List;

public class RankingActivity extends ToolbarSlidingPaneActivity {

    /**
     * Read from the bundle_key_city_model extra; stays null if the extra is absent or not a
     * CityModel, in which case the control row keeps its layout text.
     */
    CityModel cityModel;
    AppBarLayout appBar;
    View topOneCityContainer;
    TextView ascDscView;
    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;
    RankingAdapter adapter;

    private TextView cityNameView;
    private View onCityTag;

    private WeatherApi dataLoader;
    int cityIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        Serializable cityExtra = getIntent().getSerializableExtra("bundle_key_city_model");
        // instanceof already excludes null, so the null test adds nothing.
        if (cityExtra != null && cityExtra instanceof CityModel) {
            cityModel = (CityModel) cityExtra;
        }

        initViews();
        // Must follow initViews, because showRanking writes to cityNameView and recyclerView.
        loadRanking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the loader's requests when the screen goes away; dataLoader is null only if
        // loadRanking never ran.
        if (dataLoader != null) {
            dataLoader.cancelAll();
        }
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    private void initViews() {
        appBar = (AppBarLayout) findViewById(R.id.ranking_appbar);
        topOneCityContainer = findViewById(R.id.ranking_top_one_city_container);
        ascDscView = (TextView) findViewById(R.id.ranking_top_asc_dsc);
        // The tag holds the current order as a Boolean, starting ascending; updateSortIcon
        // rewrites it on each change.
        ascDscView.setTag(true);
        ascDscView.setOnClickListener(new RankingSortClickListener(this));

        onCityTag = findViewById(R.id.ranking_on_city_tag);
        cityNameView = (TextView) findViewById(R.id.ranking_one_city);

        recyclerView = (RecyclerView) findViewById(R.id.ranking_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        appBar.addOnOffsetChangedListener(new RankingOffsetListener(this));
        recyclerView.addOnScrollListener(new RankingScrollListener(this));

    }

    /**
     * Stores the order in the view's tag and puts the matching arrow at the right end of the text;
     * setBounds is required because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
     * draws nothing until bounds are set.
     */
    void updateSortIcon(TextView sortView, boolean ascending) {
        sortView.setTag(ascending); // 设置tag为当前的排序状态
        Drawable drawable;
        if (ascending) {
            drawable = getResources().getDrawable(R.mipmap.ic_ranking_asc);
        } else {
            drawable = getResources().getDrawable(R.mipmap.ic_ranking_dsc);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sortView.setCompoundDrawables(null, null, drawable, null);
    }

    private void loadRanking() {
        // Created lazily once and then reused, so repeated loads share the single instance that
        // onDestroy cancels.
        if (dataLoader == null) {
            dataLoader = new WeatherApi();
        }
        showDefaultLoading();
        dataLoader.fetchRanking(new RankingCallback(this));
    }

    /**
     * A null or empty list changes nothing: the header text and any earlier adapter stay as they
     * were. Otherwise a new adapter replaces the old one and starts ascending again.
     */
    void showRanking(List<RankingModel> rankingModels) {
        if (rankingModels != null && !rankingModels.isEmpty()) {
            // The header shows the city of the first element in the order the loader delivered it,
            // whatever the sort toggle says.
            final RankingModel topCity = rankingModels.get(0);
            cityNameView.setText(topCity.getCity());
            adapter = new RankingAdapter(rankingModels);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Holder for adapter row 0, the only row of type -1; it carries the sort toggle and the link
     * to the passed-in city.
     */
    class ControlViewHolder extends RecyclerView.ViewHolder {

        TextView sortView;
        private TextView cityView;
        ControlListener listener;

        public ControlViewHolder(View itemView) {
            super(itemView);

            sortView = (TextView) itemView.findViewById(R.id.item_ranking_asc_dsc);
            sortView.setTag(true);
            cityView = (TextView) itemView.findViewById(R.id.item_ranking_one_city);

            // Both click listeners get this holder and the activity; the holder's listener field
            // is filled only afterwards by the adapter, so it is null while the constructor runs.
            sortView.setOnClickListener(new RankingToggleClickListener(this, RankingActivity.this));
            cityView.setOnClickListener(new RankingHeaderClickListener(this, RankingActivity.this));
        }

        /**
         * Runs on every bind of row 0, including after each setAscending refresh; the city text is
         * set only when a city was passed in.
         */
        public void bindSortState(boolean ascending) {
            if (cityModel != null) {
                cityView.setText("查看  " + cityModel.getCity());
            }
            updateSortIcon(sortView, ascending);
        }

        public void setListener(ControlListener listener) {
            this.listener = listener;
        }

        /**
         * Same steps as the activity's updateSortIcon, but resources are loaded through the view's
         * own context.
         */
        final void updateSortIcon(TextView sortView, boolean ascending) {
            sortView.setTag(ascending); // 设置tag为当前的排序状态
            Drawable drawable;
            if (ascending) {
                drawable = sortView.getContext().getResources().getDrawable(R.mipmap.ic_ranking_asc);
            } else {
                drawable = sortView.getContext().getResources().getDrawable(R.mipmap.ic_ranking_dsc);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Used by the adapter for every row whose view type is not -1.
     */
    public CityViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ranking, parent, false);
        return new CityViewHolder(view);
    }

    public ControlViewHolder createControlViewHolder(Context context, ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_ranking_controler, parent, false);
        return new ControlViewHolder(view);
    }

    /**
     * Owns the ranked list and the sort flag; reversal happens at bind time by index arithmetic,
     * so items itself is never reordered.
     */
    class RankingAdapter extends RecyclerView.Adapter {

        List<RankingModel> items;
        boolean ascending = true; // true - 升序， false - 降序
        final RankingActivity activity = RankingActivity.this;

        public RankingAdapter(List<RankingModel> items) {
            this.items = items;
        }

        public void setAscending(boolean ascending) {
            this.ascending = ascending;
            // A full refresh is needed because reversing the order changes the item at every row,
            // as well as the control row's icon.
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // -1 is the type getItemViewType returns for position 0; that holder gets a
            // RankingControlHandler bound to this adapter.
            if (viewType == -1) {
                ControlViewHolder viewHolder = createControlViewHolder(parent.getContext(), parent);
                viewHolder.setListener(new RankingControlHandler(this));
                return viewHolder;
            }
            return createItemViewHolder(parent.getContext(), parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CityViewHolder) {
                // Adapter row 1 is list index 0. With 5 items, ascending row 1 shows items[0];
                // descending row 1 shows items[5 - 0 - 1] = items[4], so the last item comes
                // first.
                position--; // 位置减一
                RankingModel model = ascending ? items.get(position) : items.get(items.size() - position - 1);
                ((CityViewHolder) holder).bind(model);
            } else if (holder instanceof ControlViewHolder) {
                ((ControlViewHolder) holder).bindSortState(ascending);
            }
        }

        @Override
        public int getItemCount() {
            return items.size() + 1; // 将第一个位置空出来作为控制栏位置
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return -1;
            }
            return 1;
        }
    }

    class CityViewHolder extends RecyclerView.ViewHolder {

        private TextView cityNameView;
        private TextView aqiLevelView;
        private TextView aqiValueView;
        private TextView rankView;
        final RankingActivity activity = RankingActivity.this;

        public CityViewHolder(View itemView) {
            super(itemView);

            cityNameView = (TextView) itemView.findViewById(R.id.item_ranking_city_name);
            aqiLevelView = (TextView) itemView.findViewById(R.id.item_ranking_aqi_level);
            aqiValueView = (TextView) itemView.findViewById(R.id.item_ranking_aqi_value);
            rankView = (TextView) itemView.findViewById(R.id.item_ranking_num);
        }

        /**
         * setText(int) treats airLevel[0] as a string resource id, and airLevel[2] is used as a
         * background resource; the standard flag decides whether the US AQI or the other AQI feeds
         * both the level and the number.
         */
        public void bind(RankingModel model) {
            cityNameView.setText(model.getCity());
            if (WeatherUtils.isUsAirStandard()) {
                int[] airLevel = WeatherUtils.getAqiLevel(model.getUsaAqi());
                aqiLevelView.setText(airLevel[0]);
                aqiLevelView.setBackgroundResource(airLevel[2]);
                aqiValueView.setText(model.getRoundedUsaAqi() + "");
            } else {
                int[] airLevel = WeatherUtils.getAqiLevel(model.getAqi());
                aqiLevelView.setText(airLevel[0]);
                aqiLevelView.setBackgroundResource(airLevel[2]);
                aqiValueView.setText(model.getRoundedAqi() + "");
            }
            // Ranks 1 to 3 get image badges with empty text, cleared explicitly because holders
            // are reused; any other rank drops the badge background and prints the number, e.g.
            // rank 4 shows "4".
            int rank = model.getPosition();
            if (rank == 1) {
                rankView.setBackgroundResource(R.mipmap.ic_ranking_one);
                rankView.setText("");
            } else if (rank == 2) {
                rankView.setBackgroundResource(R.mipmap.ic_ranking_two);
                rankView.setText("");
            } else if (rank == 3) {
                rankView.setBackgroundResource(R.mipmap.ic_ranking_three);
                rankView.setText("");
            } else {
                rankView.setBackground(null);
                rankView.setText("" + model.getPosition());
            }

            // A new listener is set on every bind, so a reused row always opens the model it
            // currently shows.
            itemView.setOnClickListener(new RankingItemClickListener(this, model));
        }
    }

    /**
     * Callbacks for the control row: one for a tap on the city link, one for a sort toggle, with
     * the new order passed as ascending.
     */
    public interface ControlListener {

        void onTopCityClick();

        void onSortOrderChanged(boolean ascending);
    }

}
