/*
 * Hand-written view binding for the outbox screen. inflate builds the layout, and the constructor
 * resolves the search field, the filter checkboxes, the date and time fields, the paging buttons
 * and the list once. The search box sits inside a nested layout, so SearchBar looks it up from
 * that container instead of from the root.
 */
package app.academia.mobile.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import academia.bracu.com.academia.R;

public final class OutboxBinding {

    private final LinearLayout rootView;
    public final SearchBar searchLayout;
    public final Button btnSearch, btnPrevPage, btnNextPage;
    public final LinearLayout layoutFilters, layoutPaging;
    public final CheckBox cbSendSms, cbDateFilter, cbTimeFilter;
    public final EditText etFromDate, etToDate, etFromTime, etToTime;
    public final RecyclerView rvOutbox;

    private OutboxBinding(LinearLayout root) {
        rootView = root;
        // search_layout has to exist in the layout; if findViewById returned null, SearchBar's own
        // lookup would throw a NullPointerException.
        searchLayout = new SearchBar(root.findViewById(R.id.search_layout));
        btnSearch = root.findViewById(R.id.btn_search);
        btnPrevPage = root.findViewById(R.id.btn_prev_page);
        btnNextPage = root.findViewById(R.id.btn_next_page);
        layoutFilters = root.findViewById(R.id.layout_filters);
        layoutPaging = root.findViewById(R.id.layout_paging);
        cbSendSms = root.findViewById(R.id.cb_send_sms);
        cbDateFilter = root.findViewById(R.id.cb_date_filter);
        cbTimeFilter = root.findViewById(R.id.cb_time_filter);
        etFromDate = root.findViewById(R.id.et_from_date);
        etToDate = root.findViewById(R.id.et_to_date);
        etFromTime = root.findViewById(R.id.et_from_time);
        etToTime = root.findViewById(R.id.et_to_time);
        rvOutbox = root.findViewById(R.id.rv_outbox);
    }

    /**
     * With a null parent the root's layout_ attributes are ignored, and the cast fails unless the
     * root is a LinearLayout.
     */
    public static OutboxBinding inflate(LayoutInflater inflater) {
        return new OutboxBinding((LinearLayout) inflater.inflate(R.layout.outbox, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static final class SearchBar {

        public final EditText etSearch;

        /**
         * Package-private, so only OutboxBinding builds it, from the container it found.
         */
        SearchBar(View root) {
            etSearch = root.findViewById(R.id.et_search);
        }
    }
}
