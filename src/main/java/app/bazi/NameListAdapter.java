/*
 * Binds one list row per NameGroup. Each row's name view gets the shared item list along with its
 * group, and a hint shows the score. Taps are debounced through ViewUtils before they reach the
 * callback.
 */
package app.bazi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.getname.ui.GetNameListActivity;
import com.raldator.getname.ui.R;
import com.raldator.getname.view.PWHTextView;

import java.util.List;

public class NameListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<NameGroup> groups;
    public List<NameInfo> items;
    public ItemClickCallback clickListener = null;

    public NameListAdapter(Context context, List<NameGroup> groups, List<NameInfo> items, boolean withTags, ItemClickCallback callback) {
        this.context = context;
        this.groups = groups;
        this.items = items;
        this.clickListener = callback;
    }

    @Override
    public int getItemCount() {
        // The row count follows groups only, and items is passed whole to every row.
        return groups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NameViewHolder nameHolder = (NameViewHolder) holder;
        NameGroup group = groups.get(position);
        nameHolder.nameView.setEntries(items, group);
        // Shows the group's score followed by 分, e.g. 92 gives "92分".
        nameHolder.hintView.setText(group.score + "分");

        // The click reports the position captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The debounce window is shared with every other isFastClick caller, so a tap
                // within 500 ms of any accepted tap is ignored.
                if (ViewUtils.isFastClick()) return;
                // ItemClickCallback declares no methods, so the callback must be a
                // GetNameListActivity.NameListClickListener, or the cast throws.
                if (clickListener != null) {
                    ((GetNameListActivity.NameListClickListener) clickListener).onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.item_list_gx_name, parent, false);
        return new NameViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal their positions.
        return position;
    }

    public class NameViewHolder extends RecyclerView.ViewHolder {

        public PWHTextView nameView;
        public TextView hintView;

        public NameViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.pwtv_name);
            nameView.setType(3);
            hintView = itemView.findViewById(R.id.tv_jx);
        }
    }

    public interface ItemClickCallback {
    }


}
