/*
 * Binds violation records into rows revealed ten at a time, with the same paging arithmetic as the
 * order list. Each row has a gist line that can expand when it wraps. getView measures each row to
 * learn whether the gist needs more than one line. Only then does it show the expand checkbox and
 * wire ViolationExpandClickListener and ViolationCheckedListener, which toggle the checkbox and
 * record the expanded state in checkedMap. setViolations resets the page, forgets all expanded
 * states and refreshes the list.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.wzcx.WZCXInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 违章查询列表适配器
 */
public class ViolationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<WZCXInfo> violations;
    private int pageIndex;

    /**
     * Holds only expanded records, because collapsing removes the entry; lookups depend on
     * WZCXInfo's equals and hashCode.
     */
    HashMap<WZCXInfo, Boolean> checkedMap = new HashMap<>();

    public ViolationAdapter(Context context, ArrayList<WZCXInfo> violations) {
        this.context = context;
        this.violations = violations;
        pageIndex = 0;
    }

    /**
     * A negative position or a null list yields null; a position past the end throws from
     * ArrayList.
     */
    public WZCXInfo getViolation(int position) {
        return violations != null && position >= 0 ? violations.get(position) : null;
    }

    /**
     * This does not notify the list; the caller must call notifyDataSetChanged for the next ten
     * rows to appear.
     */
    public void nextPage() {
        pageIndex++;
    }

    public void setViolations(ArrayList<WZCXInfo> violations) {
        this.violations = violations;
        pageIndex = 0;
        checkedMap.clear();
        notifyDataSetChanged();
    }

    public boolean hasMore() {
        return violations != null && (pageIndex + 1) * 10 < violations.size();
    }

    @Override
    public int getCount() {
        return hasMore() ? (pageIndex + 1) * 10 : (violations == null ? 0 : violations.size());
    }

    @Override
    public Object getItem(int i) {
        return getViolation(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViolationViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_violationquery, null);
            holder = new ViolationViewHolder();

            holder.date = convertView.findViewById(R.id.tvDate);
            holder.company = convertView.findViewById(R.id.tvCompany);
            holder.content = convertView.findViewById(R.id.tvContent);
            holder.deductScore = convertView.findViewById(R.id.tvFen);
            holder.penalty = convertView.findViewById(R.id.tvYuan);
            holder.status = convertView.findViewById(R.id.tvStatus);
            holder.gistText = convertView.findViewById(R.id.violation_list_tvGauge);
            holder.expandLayout = convertView.findViewById(R.id.violation_list_btn_expand);
            holder.expandCheckBox = convertView.findViewById(R.id.violation_list_ckbox_expand);

            convertView.setTag(holder);
        } else {
            holder = (ViolationViewHolder) convertView.getTag();
        }

        WZCXInfo violation = getViolation(i);
        holder.date.setText(violation.datestr);
        holder.company.setText(violation.area);
        String str = violation.content == null ? "" : violation.content;
        // Appends the code label and code in full-width brackets after the content. If the content
        // is 4 characters long, the span below colors characters 4 through the end, so only the
        // bracketed part turns blue; empty content colors everything.
        String contentWithCode = str + "（" + context.getString(R.string.violationCode) + (violation.getBreakrulesCode() == null ? "" : violation.getBreakrulesCode()) + "）";
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_btn_bg_00abdf));
        SpannableStringBuilder builder = new SpannableStringBuilder(contentWithCode);
        builder.setSpan(colorSpan, str.length(), contentWithCode.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.content.setText(builder);

        int score;
        try {
            // An unparsable or zero score shows "-", as does the fine below, which stays 0 when
            // parsing fails.
            score = Integer.parseInt(violation.deductScore);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            score = 0;
        }
        if (score != 0)
            holder.deductScore.setText(String.valueOf(score));
        else
            holder.deductScore.setText("-");

        int fine = 0;
        try {
            fine = Integer.parseInt(violation.penalty);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (fine != 0)
            holder.penalty.setText(String.valueOf(fine));
        else
            holder.penalty.setText("-");


        holder.status.setVisibility(View.GONE);

        // The gist is reset to multi-line before measuring, so a recycled single-line row does not
        // hide extra lines from the count.
        holder.gistText.setSingleLine(false);
        holder.expandCheckBox.setVisibility(View.VISIBLE);

        String gistWord = context.getString(R.string.violationGist);
        gistWord += violation.getDeal() == null ? "" : violation.getDeal();
        SpannableStringBuilder gistBuilder = new SpannableStringBuilder(gistWord);
        // The same color span colors the first five characters of the gist; gistWord must be at
        // least five characters long or setSpan throws.
        gistBuilder.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.gistText.setText(gistBuilder);

        // measure first so the line count of the gist text is known
        int rowWidth = viewGroup.getWidth() > 0 ? viewGroup.getWidth() - viewGroup.getPaddingLeft() - viewGroup.getPaddingRight()
                : context.getResources().getDisplayMetrics().widthPixels;
        // EXACTLY pins the row to the list's inner width, so the text wraps as it will on screen.
        // rowWidth falls back to screen width while the parent still has width 0 before its first
        // layout.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(rowWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);
        convertView.measure(widthSpec, heightSpec);

        // Clearing the old listener first stops setChecked below from firing the previous record's
        // listener on a recycled row, which would change checkedMap for the wrong record.
        holder.expandCheckBox.setOnCheckedChangeListener(null);
        // A gist of one line gets no toggle and is shown on a single line with an end ellipsis.
        if (holder.gistText.getLineCount() < 2) {
            holder.expandCheckBox.setVisibility(View.GONE);

            holder.gistText.setEllipsize(TextUtils.TruncateAt.END);
            holder.gistText.setSingleLine(true);
            holder.gistText.invalidate();
        } else {
            holder.expandCheckBox.setVisibility(View.VISIBLE);

            holder.expandLayout.setOnClickListener(new ViolationExpandClickListener(this, holder));

            // A missing entry means collapsed.
            if (checkedMap.get(violation) != null && checkedMap.get(violation)) {
                holder.expandCheckBox.setChecked(true);
                holder.gistText.setSingleLine(false);
            } else {
                holder.expandCheckBox.setChecked(false);
                holder.gistText.setSingleLine(true);
                holder.gistText.setEllipsize(TextUtils.TruncateAt.END);
            }
            holder.gistText.invalidate();

            // The listener is attached only after the state is restored, so restoring it records
            // nothing.
            holder.expandCheckBox.setOnCheckedChangeListener(new ViolationCheckedListener(this, holder, violation));
        }

        return convertView;
    }

    /**
     * The fields are filled in getView when a row is first inflated.
     */
    static class ViolationViewHolder {
        TextView date;
        TextView company;
        TextView content;
        TextView deductScore;
        TextView penalty;
        TextView status;
        TextView gistText;
        LinearLayout expandLayout;
        CheckBox expandCheckBox;

        private ViolationViewHolder() {}
    }
}
