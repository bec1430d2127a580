/*
 * Lets the user edit a document list filter made of search text, a set of receiver status codes
 * and a sort order, then hands the filter back to the previous screen. onCreate copies the
 * incoming DocumentFilter from the navigation arguments into the sort and statusArray fields.
 * onViewCreated shows them on the widgets through setData, and each button click edits the fields.
 * Only the filter button writes the fields into the DocumentFilter, stores it under
 * "document_filter" in the previous back stack entry's saved state handle and pops back.
 */
package com.quavibex.apetamcor.fragments.documents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.filters.DocumentFilter;
import com.quavibex.apetamcor.fragments.BaseFragment;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class DocumentFilterFragment extends BaseFragment {
    private EditText txt_search;
    private Button btn_status_pending;
    private Button btn_status_signed;
    private Button btn_status_rejected;
    private Button btn_sort_asc;
    private Button btn_sort_desc;
    private Button btn_filter;

    /**
     * Selected status codes. Each toggle replaces this with a new array rather than editing it in
     * place, and these defaults last only until onCreate overwrites them from the arguments.
     */
    private int[] statusArray = new int[0];
    private Sort sort = Sort.DESCENDING;
    private DocumentFilter filter = new DocumentFilter();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fromBundle throws IllegalArgumentException when the arguments lack a "filter" entry or
        // hold null, so this screen must always be opened with a filter.
        filter = DocumentFilterFragmentArgs.fromBundle(getArguments()).getFilter();
        sort = filter.getSort();
        // statusArray starts out as the filter's own array; setStatus never writes into it, it
        // swaps in a fresh array, so the filter is untouched until the filter button is pressed.
        statusArray = filter.getStatus();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_document_filter, container, false);

        txt_search = v.findViewById(R.id.txt_search);
        btn_status_pending = v.findViewById(R.id.btn_status_pending);
        btn_status_signed = v.findViewById(R.id.btn_status_signed);
        btn_status_rejected = v.findViewById(R.id.btn_status_rejected);
        btn_sort_asc = v.findViewById(R.id.btn_sort_asc);
        btn_sort_desc = v.findViewById(R.id.btn_sort_desc);
        btn_filter = v.findViewById(R.id.btn_filter);

        // The codes 0, 2 and 6 are the pending, signed and rejected receiver codes that
        // DocumentFragment switches on. Each button toggles its code on its own, so any
        // combination, including none, can be selected.
        btn_status_pending.setOnClickListener(v1 -> setStatus(0, btn_status_pending));
        btn_status_signed.setOnClickListener(v1 -> setStatus(2, btn_status_signed));
        btn_status_rejected.setOnClickListener(v1 -> setStatus(6, btn_status_rejected));

        // The two sort buttons set the sort field and keep their activated states mutually
        // exclusive, using the same button-to-value mapping that setData applies when restoring
        // them.
        btn_sort_asc.setOnClickListener(v1 -> {
            sort = Sort.DESCENDING;
            btn_sort_asc.setActivated(true);
            btn_sort_desc.setActivated(false);
        });
        btn_sort_desc.setOnClickListener(v1 -> {
            sort = Sort.ASCENDING;
            btn_sort_asc.setActivated(false);
            btn_sort_desc.setActivated(true);
        });

        // Edits reach the filter object only here. The result is left in the previous entry's
        // saved state handle under "document_filter" for that screen to read after the pop.
        btn_filter.setOnClickListener(v1 -> {
            filter.setName(txt_search.getText().toString());
            filter.setStatus(statusArray);
            filter.setSort(sort);

            navController.getPreviousBackStackEntry().getSavedStateHandle().set("document_filter", filter);
            navController.popBackStack();
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setData runs after onCreateView has assigned every widget field it touches.
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        mainListener.showBackButton();
        mainListener.setCustomTitle(R.string.document_filter);
    }

    /**
     * Restores the widgets. Text and sort come from the filter, and statuses come from
     * statusArray, which after onCreate is the filter's array. Boxing into a List only serves the
     * contains checks.
     */
    private void setData() {
        List<Integer> statusList = new ArrayList<>();
        for (int i : statusArray) {
            statusList.add(i);
        }

        txt_search.setText(filter.getName());
        btn_sort_asc.setActivated(filter.getSort() == Sort.DESCENDING);
        btn_sort_desc.setActivated(filter.getSort() == Sort.ASCENDING);
        btn_status_pending.setActivated(statusList.contains(0));
        btn_status_signed.setActivated(statusList.contains(2));
        btn_status_rejected.setActivated(statusList.contains(6));
    }

    /**
     * Toggles one code. With statusArray {0, 6}, setStatus(6, ...) removes 6, giving {0}, and
     * deactivates the button; a following setStatus(2, ...) appends, giving {0, 2}.
     */
    private void setStatus(int status, Button button) {
        List<Integer> statusList = new ArrayList<>();
        for (int i : statusArray) {
            statusList.add(i);
        }

        if (statusList.contains(status)) {
            // Passing an Integer selects remove(Object), which removes by value. remove(int) with
            // 6 would instead target index 6.
            statusList.remove(Integer.valueOf(status));
        } else {
            statusList.add(status);
        }

        // This local array shadows the field; the field is replaced only once the copy is
        // complete.
        int[] statusArray = new int[statusList.size()];
        for (int i = 0; i < statusList.size(); i++) {
            statusArray[i] = statusList.get(i);
        }

        this.statusArray = statusArray;
        button.setActivated(statusList.contains(status));
    }

}
