/*
 * Shows ContactRecord entries as city rows and can narrow them by title text. Each row has a
 * title, a details block, a Picasso thumbnail and a navigation icon. The record's getters are
 * reused under other meanings here: the lookup key is the title, the phone number is the city, the
 * sort order is the distance, the name is the best time, and the phone, email and address lists
 * are image paths, heights and widths. cities is the list on screen, and CityFilter swaps it.
 * originalCities keeps the constructor's list, so each filter pass starts from the full set.
 */
package app.location.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.location.model.ContactRecord;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.lannorix.gen.R;

import java.util.ArrayList;

public class CitiesAdapter extends ArrayAdapter<ContactRecord> implements Filterable{

	
   	Activity activity;
    ArrayList<ContactRecord> cities;
    ArrayList<ContactRecord> originalCities = null;
    /**
     * Both fields are overwritten by each getView call, so they only describe the row bound most
     * recently.
     */
    int currentPosition;
    ContactRecord currentCity;
    /**
     * Created once, on the first getFilter call.
     */
    CityFilter filter;
    ArrayList<String> imagePaths;
    ArrayList<String> heights;
    ArrayList<String> widths;
    
    /**
     * Thumbnail width in pixels passed to Picasso's resize. The height is derived from it.
     */
    int imageSize = 96;
    
    public CitiesAdapter(Activity activity, ArrayList<ContactRecord> cities) {
		super(activity, R.layout.cities_adapter, cities);
		this.activity = activity;
		this.cities = cities;
		this.originalCities = cities;
	}
    
	/**
	 * Reads cities rather than ArrayAdapter's own list, so the count follows the filtered list.
	 */
	public int getCount() {
        return cities.size();
    }

    @Override
    public ContactRecord getItem(int position) {
        return cities.get(position);
    }
    
    /**
     * The filter always searches originalCities, never the currently filtered list.
     */
    @Override
        public Filter getFilter() {
            if (filter == null){
                filter = new CityFilter(originalCities, this);
            }
            return filter;
        }
    
    public View getView(int pos, View view, ViewGroup parent){
    	if(view == null){
			view = this.activity.getLayoutInflater().inflate(R.layout.cities_adapter, parent, false);
			CityViewHolder holder = new CityViewHolder();
			holder.parentLayout = (RelativeLayout) view.findViewById(R.id.uParentLayout);
			holder.appIcon = (ImageView) view.findViewById(R.id.uAppIconImages);
			holder.title = (TextView) view.findViewById(R.id.uAppTitle);
			holder.desc = (TextView) view.findViewById(R.id.uAppDesc);
			holder.navigationIcon = (ImageView) view.findViewById(R.id.uNavigationIcon);
			view.setTag(holder);
		}
    	
    	currentCity = cities.get(pos);
    	currentPosition = pos;
		if(currentCity != null) {
			CityViewHolder holder = (CityViewHolder)view.getTag();
			try{
				// A null note throws here. The exception is printed and the icon keeps its
				// previous visibility.
				if (currentCity.getNote().equalsIgnoreCase("On")){
					holder.navigationIcon.setVisibility(View.VISIBLE);
				} else {
					holder.navigationIcon.setVisibility(View.GONE);
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			holder.title.setText(currentCity.getLookupKey());
			// A sort order of 999999 blanks the details. Any other value is shown as the distance,
			// e.g. 12 gives "Distance : 12Km".
			holder.desc.setText((currentCity.getSortOrder() == 999999) ? "" : "City : " +
					currentCity.getPhoneNumber() +"\nDistance : "+currentCity.getSortOrder()+"Km"+"\nBest Time : "+currentCity.getName());
			imagePaths = currentCity.getPhoneNumberList();
			heights = currentCity.getEmailList();
			widths = currentCity.getAddressList();
			
			try{
				// An empty path list loads the placeholder at 96x96. A null list throws, and the
				// catch block below loads the same placeholder.
				if (imagePaths.isEmpty()) {
					RequestCreator request = Picasso.with(activity).load(R.drawable.imageno);
					request.resize(imageSize, imageSize);
					request.into(holder.appIcon);
					
				} else {
				String height;
				String width;
					// Only the first entry of each list is used.
					width = widths.get(0);
					height = heights.get(0);
						
						String imagePath = imagePaths.get(0);
						// A size of "0" falls back to 640x500
						if (width.equalsIgnoreCase("0"))
							width = "640";
						if (height.equalsIgnoreCase("0"))
							height = "500";
						// The ratio keeps the aspect at fixed width. For example, 640/500 = 1.28
						// gives 96 by 75. A non-numeric size throws, is logged, and the placeholder
						// is shown.
						double ratio = Double.parseDouble(width)/Double.parseDouble(height);
						RequestCreator request = Picasso.with(activity).load(imagePath);
						// The cast truncates. For example, 1280x720 gives a ratio of about 1.78
						// and a size of 96 by 54.
						request.resize(imageSize, (int)(imageSize/ratio));
						request.into(holder.appIcon);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				Picasso.with(activity).load(R.drawable.imageno).resize(imageSize, imageSize).into(holder.appIcon);
			}
			
			
			// Captures the record itself, so a later change to currentCity does not change what
			// this icon acts on.
			holder.navigationIcon.setOnClickListener(new CityClickListener(this, currentCity));

		}
    	
    	return view;
    }
    
    /**
     * Following Android's Filter contract, performFiltering runs off the UI thread and
     * publishResults runs back on it.
     */
    public class CityFilter extends Filter {
        
        ArrayList<ContactRecord> cities;
        CitiesAdapter adapter;
        
        public CityFilter(ArrayList<ContactRecord> cities, CitiesAdapter adapter){
            this.adapter = adapter;
            this.cities = cities;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // A null or empty constraint returns the original list object itself, which shows
            // every row again.
            if (constraint != null && constraint.length() > 0){
            	// Both sides are upper-cased, so the match ignores case, e.g. "par" matches
            	// "Paris".
            	String constr = constraint.toString().toUpperCase();
            	ArrayList<ContactRecord> list = new ArrayList<>();
            	for (int i = 0 ; i < cities.size() ; i ++){
            		if (cities.get(i).getLookupKey().toUpperCase().contains(constr)){
            			list.add(cities.get(i));
            		}
            	}
                results.count = list.size();
                results.values = list;
            } else {
            	results.count = cities.size();
                results.values = cities;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the adapter's visible list is replaced; originalCities is left as it was.
            adapter.cities = (ArrayList<ContactRecord>) results.values;
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Caches the row's views in its tag so recycled rows skip findViewById.
     */
    static class CityViewHolder{
		RelativeLayout parentLayout;
		ImageView appIcon;
		TextView title;
		TextView desc;
		ImageView navigationIcon;
	}
    
    
}
