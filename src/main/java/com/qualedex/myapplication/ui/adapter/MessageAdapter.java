/*
 * Fills adapter_message_item rows from Message objects by copying the type, creation time and
 * content into three text views, with no formatting or click wiring.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Message;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

public class MessageAdapter extends BaseRecyclerAdapter<Message> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_message_item;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Message object) {
        // The type is shown as the raw model value, without mapping it to a label.
        holder.setText(R.id.tv_type, object.getType());
        holder.setText(R.id.tv_date, object.getCreate_time());
        holder.setText(R.id.tv_content, object.getContent());
    }
}
