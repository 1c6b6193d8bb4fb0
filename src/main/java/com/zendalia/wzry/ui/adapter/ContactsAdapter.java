/*
 * Shows contacts as a list grouped by pinyin. A row shows the pinyin header only when its pinyin
 * differs from the row above, and a divider only when the row below shares it. Rows find their
 * neighbours by layout position in the list passed in, so that list must be the adapter's data in
 * display order, with no header rows shifting positions.
 */
package com.zendalia.wzry.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.MyContacts;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

public class ContactsAdapter extends BaseRecycleAdapter<MyContacts, BaseViewHolder> {
    /**
     * The same list given to the base adapter, used to look up neighbouring rows.
     */
    private final List<MyContacts> contacts;

    public ContactsAdapter(List<MyContacts> data) {
        super(R.layout.contacts_item, data);
        // Calls data.size(), so data must be non-null.
        Logger2.log("创建了 data = "+data.size());
        this.contacts = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyContacts item) {

        TextView tv_contacts_type = helper.getView(R.id.tv_contacts_type);
        // Example with pinyin A, A, B: row 0 shows header A; row 1 hides it because the row above
        // is also A; row 2 shows header B.
        if(helper.getLayoutPosition() == 0){
            tv_contacts_type.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(item.pinyin)){
                tv_contacts_type.setText(item.pinyin);
            }
        }else if(helper.getLayoutPosition() > 0){
            MyContacts preContact = contacts.get(helper.getLayoutPosition() - 1);
            if(preContact != null){
                if(TextUtils.equals(preContact.pinyin,item.pinyin)){
                    tv_contacts_type.setVisibility(View.GONE);
                }else{
                    tv_contacts_type.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(item.pinyin)){
                        tv_contacts_type.setText(item.pinyin);
                    }
                }
            }
        }

        ImageView iv_icon = helper.getView(R.id.contacts_icon);
        View contacts_item_line = helper.getView(R.id.contacts_item_line);
        // In the same example row 0 shows its divider because the next row is A, and row 1 hides
        // it because the next row is B; the last row has no next row and skips this check.
        if(helper.getLayoutPosition() + 1 < contacts.size()){
            MyContacts nextContact = contacts.get(helper.getLayoutPosition() + 1);
            if(nextContact != null){
                if(TextUtils.equals(nextContact.pinyin,item.pinyin)){
                    contacts_item_line.setVisibility(View.VISIBLE);
                }else{
                    contacts_item_line.setVisibility(View.GONE);
                }
            }
        }
        if(item.icon != null){
            iv_icon.setImageBitmap(item.icon);
        }else{
            iv_icon.setImageResource(R.drawable.end_default_icon);
        }
        // Empty names and numbers are written as blank text, so a recycled row does not keep the
        // previous contact's text.
        if(!TextUtils.isEmpty(item.name)){
            helper.setText(R.id.tv_contacts_name,item.name);
        }else{
            helper.setText(R.id.tv_contacts_name,"");
        }
        if(!TextUtils.isEmpty(item.phone_num)){
            helper.setText(R.id.tv_contacts_phone,item.phone_num);
        }else{
            helper.setText(R.id.tv_contacts_phone,"");
        }
    }
}
