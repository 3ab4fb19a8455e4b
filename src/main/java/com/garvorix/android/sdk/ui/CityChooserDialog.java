/*
 * Shows a full-screen list of a country's cities and lets the user narrow it by typing.
 * getInstance packs the credentials and country code into the arguments, and onCreateView reads
 * them and builds the API client and widgets. onViewCreated then requests the cities, and
 * showCities keeps the full list in allCities. Each edit of the filter rebuilds cityItems from
 * allCities, and the adapter shows that list. A tap sends the City to the target fragment and
 * closes the dialog.
 */
package com.garvorix.android.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.android.sdk.R;
import com.garvorix.android.sdk.api.SearchApiClient;
import com.garvorix.android.sdk.common.SearchConstants;
import com.garvorix.android.sdk.model.City;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen city picker. A tapped City goes to the target fragment's onActivityResult under the
 * extra SearchConstants.SELECTED_CITY.
 */
public class CityChooserDialog extends DialogFragment {
    public static final String TAG = "CityChooserDialog";

    /**
     * This string and the next are read in parallel: the character at index i here maps to index i
     * there, so both must stay the same length (30). For example, 'É' at index 7 becomes 'E'. Only
     * uppercase forms are listed, which is why removeAccent upper-cases first.
     */
    private static final String UPPERCASE_UNICODE = "ÀÈÌÒÙÁÉÍÓÚÝÂÊÎÔÛŶÃÕÑÄËÏÖÜŸÅÇŐŰ";
    private static final String UPPERCASE_ASCII =   "AEIOUAEIOUYAEIOUYAONAEIOUYACOU";

    private String countryCode;
    private RecyclerView cityList;
    private CityListAdapter cityListAdapter;
    /**
     * The same list object the adapter displays; it is changed in place and then notified, never
     * reassigned.
     */
    private List<City> cityItems;
    private RelativeLayout cityLoading;
    private ImageView buttonBack;
    private SearchApiClient searchApiClient;
    private EditText cityTextFilter;
    /**
     * Unfiltered source for every filter pass.
     */
    private List<City> allCities;
    private ImageView clearButton;

    public CityChooserDialog() {
        super();
    }

    public static CityChooserDialog getInstance(String apiKey, String apiSecret, String countryCode) {
        CityChooserDialog myDialog = new CityChooserDialog();

        Bundle args = new Bundle();
        args.putString(SearchConstants.API_KEY, apiKey);
        args.putString(SearchConstants.API_SECRET, apiSecret);
        args.putString(SearchConstants.COUNTRY_CODE, countryCode);
        myDialog.setArguments(args);

        return myDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_FullScreenDialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();

        // Missing credentials become empty strings, and a missing country becomes "co".
        String apiKey = bundle.getString(SearchConstants.API_KEY, "");
        String apiSecret = bundle.getString(SearchConstants.API_SECRET, "");
        countryCode = bundle.getString(SearchConstants.COUNTRY_CODE, "co");

        searchApiClient = new SearchApiClient.Builder()
                .credentials(apiKey, apiSecret)
                .build();

        View rootView = inflater.inflate(R.layout.fragment_city_chooser, container, false);

        cityList = rootView.findViewById(R.id.cityList);
        cityItems = new ArrayList<>();
        allCities = new ArrayList<>();

        cityListAdapter = new CityListAdapter(cityItems);
        cityList.setAdapter(cityListAdapter);
        cityList.setLayoutManager(new LinearLayoutManager(getContext()));

        cityTextFilter = rootView.findViewById(R.id.et_city_filter);
        cityTextFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and repaints the whole list from allCities.
                filterCities(s);
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton = rootView.findViewById(R.id.button_city_clear);
        clearButton.setOnClickListener(v -> {
            // Setting empty text fires onTextChanged, which restores the full list and hides this
            // button.
            cityTextFilter.setText("", TextView.BufferType.EDITABLE);
            cityTextFilter.setSelection(0);
        });

        buttonBack = rootView.findViewById(R.id.button_city_back);
        buttonBack.setOnClickListener(v -> {
            CityChooserDialog.this.dismiss();
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cityLoading = view.findViewById(R.id.cityLoading);
        // showCities hides cityLoading, so that view is looked up before the request is made.
        searchApiClient.getCities(countryCode, cities -> showCities(cities));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is embedded rather than shown as a dialog; the
        // window only exists from onStart onward.
        if(dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }


    private void showCities(List<City> cities) {
        // Copied so that later filtering works on a snapshot of its own.
        allCities = new ArrayList<>(cities);
        cityLoading.setVisibility(View.GONE);
        cityList.setVisibility(View.VISIBLE);
        cityItems.clear();
        cityListAdapter.notifyDataSetChanged();
        cityItems.addAll(cities);
        cityListAdapter.notifyDataSetChanged();
    }

    private void filterCities(CharSequence filter) {
        List<City> allCitiesFiltered = new ArrayList<>();
        // The filter is upper-cased and accent-folded, so "medellín" and "MEDELLIN" behave alike;
        // an empty filter shows every city.
        String filterStr = removeAccent(filter.toString().toUpperCase());

        if (filterStr.isEmpty()) {
            allCitiesFiltered = new ArrayList<>(allCities);
        } else {
            for (City city : allCities) {
                // Matches against name and state together, so typing a state shows all of its
                // cities. For example, a city "Medellín" in state "Antioquia" gives "MEDELLIN
                // ANTIOQUIA", which the filter "medel" matches.
                String searchStr = removeAccent(city.getName() + " " + city.getState()).toUpperCase();
                if (searchStr.contains(filterStr.toUpperCase())) {
                    allCitiesFiltered.add(city);
                }
            }
        }

        cityItems.clear();
        cityListAdapter.notifyDataSetChanged();
        cityItems.addAll(allCitiesFiltered);
        cityListAdapter.notifyDataSetChanged();
    }

    private String removeAccent(String str) {
        // Null in, null out; any other string comes back upper-cased.
        if (str == null) return null;
        str = str.toUpperCase();
        StringBuilder sb = new StringBuilder();

        for (int i = 0, len = str.length(); i < len; i++) {
            char c = str.charAt(i);
            int pos = UPPERCASE_UNICODE.indexOf(c);
            if (pos > -1) {
                sb.append(UPPERCASE_ASCII.charAt(pos));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView cityName;
        private TextView stateName;
        protected City item;

        CityViewHolder(View itemView) {
            super(itemView);
            cityName = itemView.findViewById(R.id.city_name);
            stateName = itemView.findViewById(R.id.state_name);
            itemView.setOnClickListener(this);
        }

        void setData(City item, int position) {
            this.item = item;
            cityName.setText(item.getName());
            stateName.setText(item.getState());
        }

        @Override
        public void onClick(View v) {
            // With no target fragment, a tap does nothing and the dialog stays open.
            if(getTargetFragment() == null) return;

            Intent intent = new Intent();
            // putExtra accepts item only because City is Serializable or Parcelable.
            intent.putExtra(SearchConstants.SELECTED_CITY, item);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            dismiss();
        }
    }

    private class CityListAdapter extends RecyclerView.Adapter<CityViewHolder> {
        private List<City> mItems;

        CityListAdapter(List<City> items) {
            mItems = items;
        }

        /**
         * Replaces the reference without notifying, after which changes made to cityItems no
         * longer reach this adapter.
         */
        public void setItems(List<City> items) {
            mItems = items;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public void onBindViewHolder(CityViewHolder holder, int position) {
            try {
                if(mItems.size() > 0) {
                    City item = mItems.get(position);
                    holder.setData(item, position);
                }
            } catch (Exception ex) {
                // A failure is logged and leaves the row showing whatever it held before.
                Log.e(CityChooserDialog.TAG, ex.getMessage(), ex);
            }
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View cellView =
                    inflater.inflate(R.layout.row_city_chooser_item, parent, false);

            CityViewHolder viewHolder = new CityViewHolder(cellView);
            return viewHolder;
        }
    }

}
