/*
 * Shows AssistanceAmex entries in the VipAdapter row layout as a capitalized "surname, name" line.
 * It keeps its own list, set through setAssistancesAmex, and reuses the parent's row creation,
 * click forwarding and capitalization.
 */
package com.aa2000.android.Adapter.Vip;

import android.content.Context;

import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Model.AssistanceAmex;

import java.util.List;

public class AmexAdapter extends VipAdapter {

  /**
   * Hides VipAdapter's assistances field, so the parent's setAssistances has no effect here. The
   * list must be set before the RecyclerView asks for the item count.
   */
  protected List<AssistanceAmex> assistances;

  public AmexAdapter(Context context, OnClickListener listener) {
    super(context, listener);
  }

  @Override
  public int getItemCount() {
    return assistances.size();
  }

  public void setAssistancesAmex(List<AssistanceAmex> assistances) {
    this.assistances = assistances;
  }

  @Override
  public void onBindViewHolder(AssistantHolder holder, int position) {
    AssistanceAmex assistance = assistances.get(position);
    // Example: surname "PEREZ" and name "JUAN" give "PEREZ, JUAN", which capitalizeStrings turns
    // into "Perez, Juan".
    holder.name.setText(capitalizeStrings(assistance.getApellidoField() + ", " +
                assistance.getNombreField()));
  }

  @Override
  public Object getItemPosition(int position) {
    return assistances.get(position);
  }
}
