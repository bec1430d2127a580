/*
 * Shows the details of one saved gas station and lets the user add it to or remove it from their
 * favorites. onCreate loads the station from Realm using the id passed in the arguments.
 * onCreateView fills each section and hides any section whose data is missing, along with the
 * separator next to it. The favorite button posts the user's full list of station ids, then
 * updates the stored user and the station's flag in one Realm transaction. The user and gasStation
 * fields therefore carry state between that request and the button refresh that follows it.
 */
package com.quavibex.apetamcor.fragments.gas_stations;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.adapters.GasStationPriceAdapter;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.models.GasStation;
import com.quavibex.apetamcor.models.User;
import com.quavibex.apetamcor.util.NetworkManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasStationFragment extends BaseFragment {

    private CardView cdv_image;
    private ImageView img_banner, img_logo, img_icon;
    private TextView txt_name, txt_address, txt_price, txt_price_tomorrow, txt_schedule, txt_phone;
    private View separator_1, separator_2, separator_3, separator_4;
    private LinearLayout lly_price, lly_price_tomorrow;
    private RecyclerView rcv_prices;
    private Button btn_favorite, btn_start_route;

    /**
     * Starts as the authenticated user and is replaced by the server's copy after each successful
     * favorite change, so the next toggle starts from the updated id list.
     */
    private User user;
    private GasStation gasStation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getAuthUser();

        // Reads the id as a long, falling back to 0 if the argument is absent; findFirst returns
        // the single matching Realm object, which stays live for later reads and writes.
        gasStation = realm.where(GasStation.class).equalTo("id_estacion", getArguments().getLong("gas_station_id", 0)).findFirst();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gas_station, container, false);

        cdv_image = view.findViewById(R.id.cdv_image);
        img_banner = view.findViewById(R.id.img_banner);
        img_logo = view.findViewById(R.id.img_logo);
        img_icon = view.findViewById(R.id.img_icon);
        txt_name = view.findViewById(R.id.txt_name);
        txt_address = view.findViewById(R.id.txt_address);
        txt_price = view.findViewById(R.id.txt_price);
        txt_price_tomorrow = view.findViewById(R.id.txt_price_tomorrow);
        txt_schedule = view.findViewById(R.id.txt_schedule);
        txt_phone = view.findViewById(R.id.txt_phone);

        separator_1 = view.findViewById(R.id.separator_1);
        separator_2 = view.findViewById(R.id.separator_2);
        separator_3 = view.findViewById(R.id.separator_3);
        separator_4 = view.findViewById(R.id.separator_4);

        lly_price = view.findViewById(R.id.lly_price);
        lly_price_tomorrow = view.findViewById(R.id.lly_price_tomorrow);

        rcv_prices = view.findViewById(R.id.rcv_prices);

        btn_favorite = view.findViewById(R.id.btn_favorite);
        btn_start_route = view.findViewById(R.id.btn_start_route);

        txt_name.setText(gasStation.getNombre());
        rcv_prices.setLayoutManager(new FlexboxLayoutManager(context));
        // The price chips list is fed the past price entries and laid out with Flexbox, so the
        // chips wrap onto new lines.
        rcv_prices.setAdapter(new GasStationPriceAdapter(context, gasStation.getPrices().getPast()));


        // The address line needs all three parts; if any part is null, the line and its separator
        // are removed from the layout.
        if (gasStation.getDireccion() != null && gasStation.getPoblacion() != null && gasStation.getProvincia() != null) {
            txt_address.setText(getString(R.string.gas_station_address, gasStation.getDireccion(), gasStation.getPoblacion(), gasStation.getProvincia()));
        } else {
            txt_address.setVisibility(View.GONE);
            separator_1.setVisibility(View.GONE);
        }

        if (gasStation.getPrices().getCurrent() != null) {
            txt_price.setText(getString(R.string.current_price, gasStation.getPrices().getCurrent().getPrecioConIva()));
        } else {
            lly_price.setVisibility(View.GONE);
        }

        if (gasStation.getPrices().getFuture() != null && gasStation.getPrices().getFuture().size() > 0) {
            // Tomorrow's price comes from the first entry of the future list, formatted with the
            // same string resource as the current price.
            txt_price_tomorrow.setText(getString(R.string.current_price, gasStation.getPrices().getFuture().first().getPrecioConIva()));
        } else {
            lly_price_tomorrow.setVisibility(View.GONE);
        }

        // Must run after both price checks above, because it reads the visibility they set: the
        // icon and separator are removed only when neither price row is shown.
        if (lly_price.getVisibility() == View.GONE && lly_price_tomorrow.getVisibility() == View.GONE) {
            img_icon.setVisibility(View.GONE);
            separator_2.setVisibility(View.GONE);
        }

        if (gasStation.getPrices().getPast() == null || gasStation.getPrices().getPast().size() == 0) {
            rcv_prices.setVisibility(View.GONE);
            separator_3.setVisibility(View.GONE);
        }

        if (gasStation.isHorario24()) {
            txt_schedule.setText(R.string.open_24h);
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the phone number stays in place
            // when only the schedule is missing.
            txt_schedule.setVisibility(View.INVISIBLE);
        }

        if (gasStation.getTelefono() != null && !gasStation.getTelefono().equals("")) {
            txt_phone.setText(gasStation.getTelefono());
        } else {
            txt_phone.setVisibility(View.INVISIBLE);
        }

        // Runs after the two checks above and turns their INVISIBLE into GONE when both schedule
        // and phone are missing, so the empty row and its separator take no space.
        if (!gasStation.isHorario24() && (gasStation.getTelefono() == null || gasStation.getTelefono().equals(""))) {
            txt_schedule.setVisibility(View.GONE);
            txt_phone.setVisibility(View.GONE);
            separator_4.setVisibility(View.GONE);
        }

        // The activated state and the label both follow the stored favorite flag, so the button
        // shows Saved or Save to match the station.
        btn_favorite.setActivated(gasStation.isUser_favorite());
        btn_favorite.setText(gasStation.isUser_favorite() ? R.string.saved : R.string.save);

        btn_favorite.setOnClickListener(v -> setGasStationFavorite());

        btn_start_route.setOnClickListener(v -> {
            // Builds a driving-directions URI with the station's coordinates as the destination
            // and hands it to any app that handles ACTION_VIEW.
            Uri uri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + gasStation.getCordX() + "," + gasStation.getCordY() + "&travelmode=driving");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        mainListener.showBackButton();
        // Passing null presumably clears any custom toolbar title left by the previous screen.
        mainListener.setCustomTitle(null);
    }

    /**
     * Sends the complete favorites list rather than a single change: with this station's id added
     * if it is not a favorite yet, or with it removed if it is.
     */
    private void setGasStationFavorite() {
        try {
            JSONObject params = new JSONObject();

            if (!gasStation.isUser_favorite()) {
                params.put("ids", new JSONArray(user.getGasStationIdsWith(gasStation.getId_estacion())));
            } else {
                params.put("ids", new JSONArray(user.getGasStationIdsWithOut(gasStation.getId_estacion())));

            }
            Log.e("GasStation", params.toString());

            NetworkManager.post("https://api.fuel-stations.example/user/favorites",
                    params,
                    response -> {

                        // Replaces the stored user with the server response and flips the local
                        // flag in the same transaction, so the two stay consistent; on error only
                        // a log entry is written and nothing changes.
                        realm.executeTransaction(realm -> {
                            user = realm.createOrUpdateObjectFromJson(User.class, response);
                            gasStation.setUser_favorite(!gasStation.isUser_favorite());
                        });

                        // Read after the transaction, so the button shows the flipped flag.
                        btn_favorite.setActivated(gasStation.isUser_favorite());
                        btn_favorite.setText(gasStation.isUser_favorite() ? R.string.saved : R.string.save);
                    },
                    error -> {
                        Log.e("'GasStation", error.toString());
                    });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
