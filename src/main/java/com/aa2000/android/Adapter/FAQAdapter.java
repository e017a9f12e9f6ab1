/*
 * RecyclerView adapter showing questions whose HTML answers expand and collapse on tap. The open
 * state lives on each FAQ object rather than in the view. Binding restores a recycled row from the
 * model at once, without animation, while a tap animates the answer and arrow and flips the stored
 * flag.
 */
package com.aa2000.android.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aa2000.android.Model.FAQ;
import com.aa2000.android.R;
import com.aa2000.android.Util.AnimationUtil;

import java.util.List;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.ViewHolder> {
    private List<FAQ> faqList;
    private Context context;

    public FAQAdapter(List<FAQ> faqList, Context context) {
        this.faqList = faqList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_faq, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.question.setText(faqList.get(position).getQuestion());
        // Makes links inside the HTML answer clickable.
        holder.answer.setMovementMethod(LinkMovementMethod.getInstance());
        Log.e("FAQ", faqList.get(position).getAnswer());
        holder.answer.setText(Html.fromHtml(faqList.get(position).getAnswer()), TextView.BufferType.SPANNABLE);

        holder.questionContainer.setTag(faqList.get(position));

        holder.questionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag at click time, so the tap acts on the current state even after
                // the row has been rebound.
                if(faqList.get(position).getExpanded()){
                    AnimationUtil.verticalCollapse(holder.answer);
                    faqList.get(position).setExpanded(false);
                    // The arrow sits at 180 degrees when open and returns to 0 when closed. Both
                    // branches set the same text and background colors.
                    AnimationUtil.rotate(holder.arrow, 180f, 0f);
                    holder.question.setTextColor(context.getResources().getColor(R.color.text_color));
                    holder.questionContainer.setBackgroundColor(context.getResources().getColor(R.color.grey_background));
                }
                else{
                    AnimationUtil.verticalExpand(holder.answer);
                    faqList.get(position).setExpanded(true);
                    AnimationUtil.rotate(holder.arrow, 0f, 180f);
                    holder.question.setTextColor(context.getResources().getColor(R.color.text_color));
                    holder.questionContainer.setBackgroundColor(context.getResources().getColor(R.color.grey_background));
                }
            }
        });
        // Sets the final state directly, without animation, so a recycled row shows its saved open
        // or closed state as soon as it is bound.
        if(!faqList.get(position).getExpanded()) {
            holder.answer.setVisibility(View.GONE);

            AnimationUtil.rotateToOrigin(holder.arrow, 180f, 0f);
        }
        else {
            holder.answer.setVisibility(View.VISIBLE);

            AnimationUtil.rotateToOrigin(holder.arrow, 0f, 180f);
        }
    }

    @Override
    public int getItemCount() {
        return faqList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView question;
        public TextView answer;
        public RelativeLayout questionContainer;
        public ImageView arrow;

        public ViewHolder(View v) {
            super(v);
            question = (TextView) v.findViewById(R.id.faqQuestion);
            answer = (TextView) v.findViewById(R.id.faqAnswer);
            questionContainer = (RelativeLayout) v.findViewById(R.id.faqQuestionContainer);
            arrow = (ImageView) v.findViewById(R.id.arrow);
        }
    }
}
