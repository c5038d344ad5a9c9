/*
 * Lists bank entries, each with its agent name and bank id, and narrows them by a search string.
 * The constructor keeps the caller's list as the shown list and copies it into arraylist, the
 * snapshot that filter searches, so each query starts again from the full set. filterList swaps
 * the shown list wholesale without touching the snapshot.
 */
package com.cylanor.ipacposapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.beanclass.verfiybankListBean;

import java.util.ArrayList;
import java.util.Locale;

public class VerfiyListRecyclerAdapter extends RecyclerView.Adapter<VerfiyListRecyclerAdapter.ViewHolder> {

    private Context rContext;


    private ArrayList<verfiybankListBean> verfiybankListBeanArrayList ;

    /**
     * Snapshot from construction time. filter reads it, and nothing in this class refreshes it.
     */
    private ArrayList<verfiybankListBean> arraylist ;

    public VerfiyListRecyclerAdapter(Context rContext, ArrayList<verfiybankListBean> verfiybankListBeanArrayList) {
        this.rContext = rContext;
        this.verfiybankListBeanArrayList = verfiybankListBeanArrayList;
        arraylist = new ArrayList<>();
        arraylist.addAll(this.verfiybankListBeanArrayList);


    }

    @Override
    public VerfiyListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(rContext).inflate(R.layout.item_banklist, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VerfiyListRecyclerAdapter.ViewHolder holder, int i) {
        final verfiybankListBean bankListBean =  verfiybankListBeanArrayList.get(i);
        holder.Branches_tv.setText(bankListBean.getAgent());
        // The id follows a "Bank ID : " label, e.g. 7 is shown as "Bank ID : 7".
        holder.Bankid_tv.setText("Bank ID : " + bankListBean.getBank_id());

    }

    @Override
    public int getItemCount() {
        return verfiybankListBeanArrayList.size();
    }

    /**
     * Shows the given list.
     */
    public void filterList(ArrayList<verfiybankListBean> verfiybankListBeanArrayList) {
        // A later filter call clears and refills this new list, not the constructor's list.
        this.verfiybankListBeanArrayList = verfiybankListBeanArrayList;

        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView  Branches_tv,Bankid_tv,selectbranches_tv;


        public ViewHolder(View view) {
            super(view);

            Branches_tv = (TextView) view.findViewById(R.id.Branches_tv);
            Bankid_tv = (TextView) view.findViewById(R.id.Bankid_tv);
            selectbranches_tv = (TextView) view.findViewById(R.id.selectbranches_tv);

        }
    }


    /**
     * Keeps snapshot items whose bank id or agent contains the lower-cased query in the default
     * locale, e.g. "ab" keeps an agent named "Cabot". An empty query restores every item. The
     * shown list is cleared and refilled in place, so the caller's list object changes too, and
     * each match is printed to standard output.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        verfiybankListBeanArrayList.clear();
        if (charText.length() == 0) {
            verfiybankListBeanArrayList.addAll(arraylist);
            System.out.println("Get verfiybankListBeanArrayList1 " + verfiybankListBeanArrayList);
            System.out.println("Get arraylist1 " + arraylist);
        } else {
            for (verfiybankListBean sv : arraylist) {
                if (sv.getBank_id().toLowerCase(Locale.getDefault()).contains(charText)||sv.getAgent().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    verfiybankListBeanArrayList.add(sv);
                    System.out.println("Get verfiybankListBeanArrayList2 " + verfiybankListBeanArrayList);
                    System.out.println("Get arraylist 2" + arraylist);
                }
            }
        }
        notifyDataSetChanged();
    }

}
