/*
 * Hand-written view binding for the inbox layout. inflate builds the view tree, and the
 * constructor looks up each child once, so callers use the fields instead of repeated findViewById
 * calls.
 */
package app.academia.mobile.core.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import academia.bracu.com.academia.R;

public final class InboxBinding {

    private final LinearLayout rootView;
    public final TextView tvEmpty;
    public final RecyclerView rvMessages;
    public final LinearLayout layoutPaging;
    public final Button btnPrevious, btnNext;

    private InboxBinding(LinearLayout root) {
        rootView = root;
        tvEmpty = root.findViewById(R.id.tv_empty);
        rvMessages = root.findViewById(R.id.rv_messages);
        layoutPaging = root.findViewById(R.id.layout_paging);
        btnPrevious = root.findViewById(R.id.btn_previous);
        btnNext = root.findViewById(R.id.btn_next);
    }

    /**
     * With a null parent the root's layout_ attributes are ignored, and the cast fails unless the
     * layout's root is a LinearLayout.
     */
    public static InboxBinding inflate(LayoutInflater inflater) {
        return new InboxBinding((LinearLayout) inflater.inflate(R.layout.inbox, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
