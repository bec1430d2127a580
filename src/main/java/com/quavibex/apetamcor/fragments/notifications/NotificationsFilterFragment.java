/*
 * Lets the user toggle notification statuses and types and pick a sort order, then hands the
 * edited filter back to the screen that opened it. onCreate copies the incoming filter's arrays
 * into mutable lists. Click handlers toggle entries in those lists or replace the sort, then call
 * setData to redraw the activated state of the buttons. The filter button writes the lists back
 * into the filter, stores it on the previous back stack entry and pops. setData needs the buttons
 * found in onCreateView, so it runs only from onViewCreated and from clicks.
 */
package com.quavibex.apetamcor.fragments.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.filters.NotificationFilter;
import com.quavibex.apetamcor.fragments.BaseFragment;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationsFilterFragment extends BaseFragment {

    /**
     * Working copies of the selected status and type tags; a tag appears at most once because the
     * toggle handlers check contains before adding.
     */
    private ArrayList<String> statuses;
    private ArrayList<String> types;
    private Sort sort;
    /**
     * Filter received as the navigation argument; it is changed in place and returned when the
     * user applies.
     */
    private NotificationFilter filter;

    private Button btn_unread;
    private Button btn_read;
    private Button btn_gas_stations;
    private Button btn_documents;
    private Button btn_courses;
    private Button btn_news;
    private Button btn_general;
    private Button btn_sort_asc;
    private Button btn_sort_desc;
    private Button btn_filter;

    public NotificationsFilterFragment() {
        this.statuses = new ArrayList<>();
        this.types = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fromBundle throws if the filter argument is missing or null, so every navigation into
        // this screen must pass one.
        filter = NotificationsFilterFragmentArgs.fromBundle(getArguments()).getFilter();

        statuses.addAll(Arrays.asList(filter.getStatuses()));
        types.addAll(Arrays.asList(filter.getTypes()));
        sort = filter.getSort();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications_filter, container, false);

        btn_unread = view.findViewById(R.id.btn_unread);
        btn_read = view.findViewById(R.id.btn_read);
        btn_gas_stations = view.findViewById(R.id.btn_gas_stations);
        btn_documents = view.findViewById(R.id.btn_documents);
        btn_courses = view.findViewById(R.id.btn_courses);
        btn_news = view.findViewById(R.id.btn_news);
        btn_general = view.findViewById(R.id.btn_general);
        btn_sort_asc = view.findViewById(R.id.btn_sort_asc);
        btn_sort_desc = view.findViewById(R.id.btn_sort_desc);
        btn_filter = view.findViewById(R.id.btn_filter);

        btn_unread.setOnClickListener(this::setStatuses);
        btn_read.setOnClickListener(this::setStatuses);

        btn_gas_stations.setOnClickListener(this::setTypes);
        btn_documents.setOnClickListener(this::setTypes);
        btn_courses.setOnClickListener(this::setTypes);
        btn_news.setOnClickListener(this::setTypes);
        btn_general.setOnClickListener(this::setTypes);

        btn_sort_asc.setOnClickListener(this::setSort);
        btn_sort_desc.setOnClickListener(this::setSort);

        // The arrays are rebuilt from the lists only here, so leaving with the back button leaves
        // the filter's arrays and sort unchanged.
        btn_filter.setOnClickListener(view1 -> {
            filter.setStatuses(statuses.toArray(new String[0]));
            filter.setTypes(types.toArray(new String[0]));
            filter.setSort(sort);

            // The previous entry is the screen that opened this one; it observes
            // notification_filter on its own saved state handle and requeries when the value
            // arrives.
            navController.getPreviousBackStackEntry().getSavedStateHandle().set("notification_filter", filter);
            navController.popBackStack();
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setData();
    }

    @Override
    public void onResume() {
        super.onResume();

        mainListener.showBackButton();
        mainListener.setCustomTitle(R.string.notifications_filter);
    }

    /**
     * Each button's tag is the value it stands for, so a status or type button lights up exactly
     * when its tag is in the matching list.
     */
    private void setData() {
        btn_unread.setActivated(statuses.contains(btn_unread.getTag().toString()));
        btn_read.setActivated(statuses.contains(btn_read.getTag().toString()));

        btn_gas_stations.setActivated(types.contains(btn_gas_stations.getTag().toString()));
        btn_documents.setActivated(types.contains(btn_documents.getTag().toString()));
        btn_courses.setActivated(types.contains(btn_courses.getTag().toString()));
        btn_news.setActivated(types.contains(btn_news.getTag().toString()));
        btn_general.setActivated(types.contains(btn_general.getTag().toString()));

        btn_sort_asc.setActivated(sort == Sort.DESCENDING);
        btn_sort_desc.setActivated(sort == Sort.ASCENDING);
    }

    /**
     * Toggles the tapped button's tag in the status list: with statuses holding unread, tapping
     * unread empties the list, while tapping read adds read.
     */
    private void setStatuses(View v) {
        String value = v.getTag().toString();

        if (statuses.contains(value))
            statuses.remove(value);
        else
            statuses.add(value);

        setData();
    }

    /**
     * Same toggle as setStatuses but on the type list, shared by all five type buttons.
     */
    private void setTypes(View v) {
        String value = v.getTag().toString();

        if (types.contains(value))
            types.remove(value);
        else
            types.add(value);

        setData();
    }

    /**
     * Only the tag asc gives ascending order; any other tag gives descending.
     */
    private void setSort(View v) {
        String value = v.getTag().toString();

        sort = value.equals("asc") ? Sort.ASCENDING : Sort.DESCENDING;

        setData();
    }
}
