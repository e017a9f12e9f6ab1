/*
 * Lists VIP assistance entries in a RecyclerView, one bold name per row, taken from each entry's
 * account name. onCreateViewHolder inflates row_assistant and sends every row click to the shared
 * OnClickListener with the clicked view. onBindViewHolder then sets the name through
 * capitalizeStrings. The list is passed in with setAssistances and must be set before the adapter
 * is attached. Subclasses reuse the row creation and capitalization with their own lists.
 */
package com.aa2000.android.Adapter.Vip;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Model.AssistanceVip;
import com.aa2000.android.R;

import java.util.List;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.AssistantHolder> {

  protected OnClickListener listener;
  protected Context context;
  protected List<AssistanceVip> assistances;

  public VipAdapter(Context context, OnClickListener listener) {
    this.context = context;
    this.listener = listener;
  }

  public void setAssistances(List<AssistanceVip> assistances) {
    this.assistances = assistances;
  }

  @Override
  public AssistantHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.row_assistant, parent, false);
    // The listener gets the row view, not a position, so it needs the view or getItemPosition to
    // find the entry. A null listener fails only when a row is clicked.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onClick(v);
      }
    });
    return new AssistantHolder(view);
  }

  @Override
  public void onBindViewHolder(AssistantHolder holder, int position) {
    AssistanceVip assistance = assistances.get(position);
    holder.name.setText(capitalizeStrings(assistance.getCuentaNombre()));
  }

  @Override
  public int getItemCount() {
    return assistances.size();
  }

  /**
   * Returns the entry at the given index, for callers mapping a clicked row back to its data.
   */
  public Object getItemPosition(int position) {
    return assistances.get(position);
  }

  public class AssistantHolder extends RecyclerView.ViewHolder {

    TextView name;
    TextView extra;

    public AssistantHolder(View itemView) {
      super(itemView);
      name = (TextView) itemView.findViewById(R.id.name);
      name.setTypeface(Typeface.DEFAULT_BOLD);
    }
  }

  /**
   * The input must not be empty, because substring(0, 1) needs at least one character. Example:
   * "pEREZ" gives "Perez".
   */
  public String capitalize(String in) {
    String first = in.substring(0, 1).toUpperCase();
    String rest = in.substring(1).toLowerCase();
    return first + rest;
  }

  public String capitalizeStrings(String toCapitalize) {
    // Empty words are kept as they are, because capitalize reads the first character. A leading or
    // doubled space yields an empty word. Trailing spaces are dropped by split.
    String[] allStrings = toCapitalize.split(" ");
    StringBuilder builder = new StringBuilder("");
    for (int i = 0; i < allStrings.length; i++) {
      // Each word is followed by a space. Example: "JUAN  PEREZ" splits into "JUAN", "" and
      // "PEREZ", and builds "Juan  Perez ".
      builder.append((allStrings[i].isEmpty() ? "" : capitalize(allStrings[i])) + " ");
    }
    // Removes the space after the last word. An empty input splits into one empty word, which
    // leaves a single space here, so the result is "".
    builder.deleteCharAt(builder.length() - 1);
    return builder.toString();
  }
}
