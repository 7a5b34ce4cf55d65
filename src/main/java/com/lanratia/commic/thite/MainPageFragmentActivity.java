/*
 * Builds a home-screen fragment that fills several horizontal and two-column lists and a top image
 * slider from Firebase Realtime Database nodes, then starts other activities with the tapped
 * item's fields. onCreateView first calls initialize, which binds views, opens preference handles,
 * wires the "see more" taps and attaches child listeners. It then calls initializeLogic, which
 * sets layout managers, loads recent items, styles the cards, and chains a one-time genere_tap
 * read into a top_image read for the slider, ending with _edm_setup, which attaches four live
 * queries on all_ceries. The value callbacks replace list fields and install new adapters, and the
 * adapters' bind methods read those same fields; tap handlers copy a row's image, key and title
 * into the "key" preferences before launching. onDestroyView detaches the four live queries and
 * the top_image, details, genere_tap and episodes child listeners.
 */
package com.lanratia.commic.thite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.animations.DescriptionAnimation;
import com.glide.slider.library.slidertypes.BaseSliderView;
import com.glide.slider.library.slidertypes.TextSliderView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class MainPageFragmentActivity extends Fragment {
	
	/**
	 * Every DatabaseReference field below is created from this instance when the fragment object
	 * is constructed, which happens before onCreateView runs.
	 */
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	
	private ScrollView vscroll1;
	private LinearLayout main_linear;
	private LinearLayout linear1;
	private LinearLayout rec_tt_con;
	private LinearLayout recent_container;
	private LinearLayout linear8;
	private CardView cardview1;
	private LinearLayout main_cerie_container1;
	private LinearLayout linear17;
	private LinearLayout editor_choice;
	private LinearLayout linear19;
	private LinearLayout completed_ceries;
	private LinearLayout linear22;
	private LinearLayout special_collection;
	private LinearLayout linear28;
	private LinearLayout all_ceries;
	private LinearLayout top_image_container;
	private LinearLayout linear5;
	private LinearLayout recent_listview_container;
	private RecyclerView recyclerview3_recent;
	private TextView main_cerie_container1_cerie_name;
	private LinearLayout linear10;
	private TextView textview5;
	private ImageView main_cerie1_image_banner;
	private LinearLayout linear9;
	private LinearLayout main_c1_listview_container;
	private RecyclerView recyclerview3;
	private TextView textview6;
	private LinearLayout linear34;
	private TextView textview16;
	private LinearLayout linear18;
	private RecyclerView edRc;
	private TextView textview7;
	private LinearLayout linear31;
	private TextView textview14;
	private LinearLayout complete_listview_container;
	private RecyclerView recyclerview3_completed;
	private TextView textview8;
	private LinearLayout linear35;
	private TextView textview17;
	private LinearLayout linear32;
	private RecyclerView spRc;
	private TextView textview11;
	private LinearLayout linear29;
	private TextView textview12;
	private LinearLayout all_cr_listview_container;
	private RecyclerView recyclerview2;
	private TextView textview2;
	
	private AlertDialog.Builder er;
	private SharedPreferences genere;
	private SharedPreferences keyPrefs;
	private SharedPreferences old;
	private FirebaseAuth myAuth;
	private OnCompleteListener<Void> myAuth_updateEmailListener;
	private OnCompleteListener<Void> myAuth_updatePasswordListener;
	private OnCompleteListener<Void> myAuth_emailVerificationSentListener;
	private OnCompleteListener<Void> myAuth_deleteUserListener;
	private OnCompleteListener<AuthResult> myAuth_phoneAuthListener;
	private OnCompleteListener<Void> myAuth_updateProfileListener;
	private OnCompleteListener<AuthResult> myAuth_googleSignInListener;
	private OnCompleteListener<AuthResult> _myAuth_create_user_listener;
	private OnCompleteListener<AuthResult> _myAuth_sign_in_listener;
	private OnCompleteListener<Void> _myAuth_reset_password_listener;
	
	private double n = 0;
	private HashMap<String, Object> ceries_image = new HashMap<>();
	private HashMap<String, Object> ceries_name = new HashMap<>();
	private HashMap<String, Object> ceries_key = new HashMap<>();
	private HashMap<String, Object> condition = new HashMap<>();
	private double de = 0;
	
	private String uid = "";
	private double delete = 0;
	private HashMap<String, Object> cmp_temp = new HashMap<>();
	private HashMap<String, Object> crm = new HashMap<>();
	/**
	 * Shared cursor for the two nested read callbacks in initializeLogic. It is a double, so each
	 * use casts it to int before indexing a list.
	 */
	private double readIndex = 0;
	private String key = "";
	private HashMap<String, Object> adm = new HashMap<>();
	private double n2 = 0;
	private String ep_key = "";
	private String cerie_key = "";
	private double edml = 0;
	private double spml = 0;
	private double completed_m = 0;
	private String query = "";
	
	/**
	 * Holds the rows of the unfiltered all_ceries query. all_valuelistener replaces it on each
	 * delivery, and both Recyclerview2Adapter's bind and _crOnclick index into it by adapter
	 * position.
	 */
	private ArrayList<HashMap<String, Object>> all_ceries_list_default_data = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> temp_map = new ArrayList<>();
	private ArrayList<String> url = new ArrayList<>();
	private ArrayList<String> text = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> genere_lm = new ArrayList<>();
	/**
	 * Recent entries for the current user. The _recen read replaces this list, and
	 * Recyclerview3_recentAdapter and its tap handler read it.
	 */
	private ArrayList<HashMap<String, Object>> recent_list_map = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> see_more_completed = new ArrayList<>();
	private ArrayList<String> link = new ArrayList<>();
	/**
	 * image, type, data and lable are parallel lists filled from top_image in initializeLogic. For
	 * any index i they describe the same slide, and _imageSlider relies on this when it reads all
	 * four with the same i.
	 */
	private ArrayList<String> image = new ArrayList<>();
	private ArrayList<String> type = new ArrayList<>();
	private ArrayList<String> data = new ArrayList<>();
	private ArrayList<String> lable = new ArrayList<>();
	/**
	 * Scratch list reused by both chained reads in initializeLogic: first for genere_tap rows,
	 * then, after being cleared, for top_image rows.
	 */
	private ArrayList<HashMap<String, Object>> allTopim = new ArrayList<>();
	/**
	 * Episode rows of the featured series. They come either from the JSON cache in the
	 * "main_cerie" preferences or from a read of episodes/<cr_key>, and Recyclerview3Adapter,
	 * _cm_onClick and the textview5 handler all read them.
	 */
	private ArrayList<HashMap<String, Object>> mainCrlist = new ArrayList<>();
	private ArrayList<String> admChildkey = new ArrayList<>();
	private ArrayList<String> genere_lst = new ArrayList<>();

	/**
	 * Query results for the editor-choice, special-collection and completed sections. Each
	 * listener replaces its list whole, and the matching adapter's bind method reads it.
	 */
	private ArrayList<HashMap<String, Object>> edm = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> spm = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> completed = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> result_map = new ArrayList<>();
	
	/**
	 * One Intent object is reused by textview5, _cm_onClick, _crOnclick, _crOnc and _recent_read.
	 * setClass and putExtra change it in place, so extras written for one launch stay on it for
	 * the next unless the same key is written again.
	 */
	private Intent i = new Intent();
	/**
	 * Shared by the four "see more" taps; each tap writes its own "type" extra over the previous
	 * one before starting.
	 */
	private Intent seemore = new Intent();
	private SliderLayout topSlider;
	
	private DatabaseReference top = _firebase.getReference("top_image");
	private ChildEventListener _top_child_listener;
	private Intent v = new Intent();
	private DatabaseReference details = _firebase.getReference("main_cerie_details");
	private ChildEventListener _details_child_listener;
	private DatabaseReference gere = _firebase.getReference("genere_tap");
	private ChildEventListener _gere_child_listener;
	/**
	 * A starting value only: the details listener replaces this reference with episodes/<cr_key>
	 * before attaching _main_cerie_child_listener to it.
	 */
	private DatabaseReference main_cerie = _firebase.getReference(cerie_key);
	private ChildEventListener _main_cerie_child_listener;
	private DatabaseReference ed_data = _firebase.getReference("all_ceries");
	private ChildEventListener _ed_data_child_listener;
	/**
	 * Replaced in _recen with recent/<uid> once the user id is known.
	 */
	private DatabaseReference re = _firebase.getReference(uid);
	private ChildEventListener _re_child_listener;
	private Intent r = new Intent();
	private Intent cr = new Intent();
	
	/**
	 * Receives the completed-series query from _edm_setup and converts each child snapshot into a
	 * map, in the order the query returns them. It then hands the list to a new adapter.
	 * Cancellations are ignored, so the previous adapter stays in place.
	 */
	ValueEventListener cp_valuelistener = new ValueEventListener(){

		@Override
		public void onDataChange(DataSnapshot _dataSnapshot) {
			completed = new ArrayList<>();
			GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
			try {
				for (DataSnapshot _data : _dataSnapshot.getChildren()) {
					HashMap<String, Object> _map = _data.getValue(_ind);
					// The field list is rebuilt on every delivery, and the new adapter reads that
					// same field. Any parse failure stops the loop silently and leaves the adapter
					// unset.
					completed.add(_map);
				}
				recyclerview3_completed.setAdapter(new Recyclerview3_completedAdapter(completed));
			}
			catch (Exception _e) {}
		}

		@Override
		public void onCancelled(DatabaseError _databaseError) {
		}
	};
	
	/**
	 * Same pattern as cp_valuelistener, applied to the special-collection query, feeding the
	 * two-column spRc grid through SpRcAdapter.
	 */
	ValueEventListener sp_valuelistener = new ValueEventListener(){

		@Override
		public void onDataChange(DataSnapshot _dataSnapshot) {
			spm = new ArrayList<>();
			GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
			try {
				for (DataSnapshot _data : _dataSnapshot.getChildren()) {
					HashMap<String, Object> _map = _data.getValue(_ind);
					spm.add(_map);
				}
				spRc.setAdapter(new SpRcAdapter(spm));
			}
			catch (Exception _e) {}
		}

		@Override
		public void onCancelled(DatabaseError _databaseError) {
		}
	};
	
	/**
	 * Same pattern, applied to the editor-choice query, feeding the two-column edRc grid. A parse
	 * failure skips setAdapter, so the grid keeps whatever adapter it already had.
	 */
	ValueEventListener ed_valuelistener = new ValueEventListener(){

		@Override
		public void onDataChange(DataSnapshot _dataSnapshot) {
			edm = new ArrayList<>();
			GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
			try {
				for (DataSnapshot _data : _dataSnapshot.getChildren()) {
					HashMap<String, Object> _map = _data.getValue(_ind);
					edm.add(_map);
				}
				edRc.setAdapter(new EdRcAdapter(edm));
			}
			catch (Exception _e) {}
		}

		@Override
		public void onCancelled(DatabaseError _databaseError) {
		}
	};
	
	/**
	 * Same pattern, applied to the unfiltered last-seven query on all_ceries, feeding the
	 * horizontal recyclerview2 list.
	 */
	ValueEventListener all_valuelistener = new ValueEventListener(){

		@Override
		public void onDataChange(DataSnapshot _dataSnapshot) {
			all_ceries_list_default_data = new ArrayList<>();
			GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
			try {
				for (DataSnapshot _data : _dataSnapshot.getChildren()) {
					HashMap<String, Object> _map = _data.getValue(_ind);
					all_ceries_list_default_data.add(_map);
				}
				recyclerview2.setAdapter(new Recyclerview2Adapter(all_ceries_list_default_data));
			}
			catch (Exception _e) {}
		}

		@Override
		public void onCancelled(DatabaseError _databaseError) {
		}
	};
	
	/**
	 * initialize must run before initializeLogic, because initializeLogic uses the bound views and
	 * the listener fields that initialize creates. The layout is inflated with attachToRoot false,
	 * and the fragment framework adds the returned view to the container.
	 */
	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.main_page_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _view;
	}
	
	/**
	 * Binds every view field, creates the preference handles and the dialog builder, installs
	 * click handlers, and builds and attaches the database child listeners.
	 * _details_child_listener is attached before _main_cerie_child_listener is assigned. This
	 * works because the details callback runs later, on a database event, and reads that field
	 * only then.
	 */
	private void initialize(Bundle _savedInstanceState, View _view) {
		vscroll1 = _view.findViewById(R.id.vscroll1);
		main_linear = _view.findViewById(R.id.main_linear);
		linear1 = _view.findViewById(R.id.linear1);
		rec_tt_con = _view.findViewById(R.id.rec_tt_con);
		recent_container = _view.findViewById(R.id.recent_container);
		linear8 = _view.findViewById(R.id.linear8);
		cardview1 = _view.findViewById(R.id.cardview1);
		main_cerie_container1 = _view.findViewById(R.id.main_cerie_container1);
		linear17 = _view.findViewById(R.id.linear17);
		editor_choice = _view.findViewById(R.id.editor_choice);
		linear19 = _view.findViewById(R.id.linear19);
		completed_ceries = _view.findViewById(R.id.completed_ceries);
		linear22 = _view.findViewById(R.id.linear22);
		special_collection = _view.findViewById(R.id.special_collection);
		linear28 = _view.findViewById(R.id.linear28);
		all_ceries = _view.findViewById(R.id.all_ceries);
		top_image_container = _view.findViewById(R.id.top_image_container);
		textview2 = _view.findViewById(R.id.textview2);
		linear5 = _view.findViewById(R.id.linear5);
		recent_listview_container = _view.findViewById(R.id.recent_listview_container);
		recyclerview3_recent = _view.findViewById(R.id.recyclerview3_recent);
		main_cerie_container1_cerie_name = _view.findViewById(R.id.main_cerie_container1_cerie_name);
		linear10 = _view.findViewById(R.id.linear10);
		textview5 = _view.findViewById(R.id.textview5);
		main_cerie1_image_banner = _view.findViewById(R.id.main_cerie1_image_banner);
		linear9 = _view.findViewById(R.id.linear9);
		main_c1_listview_container = _view.findViewById(R.id.main_c1_listview_container);
		recyclerview3 = _view.findViewById(R.id.recyclerview3);
		textview6 = _view.findViewById(R.id.textview6);
		linear34 = _view.findViewById(R.id.linear34);
		textview16 = _view.findViewById(R.id.textview16);
		linear18 = _view.findViewById(R.id.linear18);
		edRc = _view.findViewById(R.id.edRc);
		textview7 = _view.findViewById(R.id.textview7);
		linear31 = _view.findViewById(R.id.linear31);
		textview14 = _view.findViewById(R.id.textview14);
		complete_listview_container = _view.findViewById(R.id.complete_listview_container);
		recyclerview3_completed = _view.findViewById(R.id.recyclerview3_completed);
		textview8 = _view.findViewById(R.id.textview8);
		linear35 = _view.findViewById(R.id.linear35);
		textview17 = _view.findViewById(R.id.textview17);
		linear32 = _view.findViewById(R.id.linear32);
		spRc = _view.findViewById(R.id.spRc);
		textview11 = _view.findViewById(R.id.textview11);
		linear29 = _view.findViewById(R.id.linear29);
		textview12 = _view.findViewById(R.id.textview12);
		all_cr_listview_container = _view.findViewById(R.id.all_cr_listview_container);
		recyclerview2 = _view.findViewById(R.id.recyclerview2);
		er = new AlertDialog.Builder(getContext());
		// Three preference files are used: "genere", "key" (keyPrefs) and "main_cerie" (old). old
		// holds the featured-series cache.
		genere = getContext().getSharedPreferences("genere", Activity.MODE_PRIVATE);
		keyPrefs = getContext().getSharedPreferences("key", Activity.MODE_PRIVATE);
		old = getContext().getSharedPreferences("main_cerie", Activity.MODE_PRIVATE);
		myAuth = FirebaseAuth.getInstance();
		
		// Returning true marks the long press as consumed, so no click is delivered after it.
		top_image_container.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				return true;
			}
		});
		
		top_image_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
			}
		});
		
		recyclerview3_recent.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				
			}
			
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				
			}
		});
		
		// The list reaches SeemMaincrActivity through the "key" preferences as a JSON string, not
		// as an extra. Any exception in these steps shows "please wait" instead of starting the
		// activity.
		textview5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					keyPrefs.edit().putString("main_cerie", new Gson().toJson(mainCrlist)).commit();
					i.setClass(getContext(), SeemMaincrActivity.class);
					startActivity(i);
				}
				catch(Exception e) {
					SketchwareUtil.showMessage(getContext(), "please wait");
				}
			}
		});
		
		// The "see more" taps differ only in the "type" extra: "editor_choice" here, then
		// "completed", "special_collection" and, on textview12, "all".
		textview16.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					seemore.setClass(getContext(), SeemoreActivity.class);
					seemore.putExtra("type", "editor_choice");
					startActivity(seemore);
				}
				catch(Exception e) {
					SketchwareUtil.showMessage(getContext(), "please wait");
				}
			}
		});
		
		textview14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					seemore.setClass(getContext(), SeemoreActivity.class);
					seemore.putExtra("type", "completed");
					startActivity(seemore);
				}
				catch(Exception e) {
					SketchwareUtil.showMessage(getContext(), "please wait");
				}
			}
		});
		
		textview17.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					seemore.setClass(getContext(), SeemoreActivity.class);
					seemore.putExtra("type", "special_collection");
					startActivity(seemore);
				}
				catch(Exception e) {
					SketchwareUtil.showMessage(getContext(), "please wait");
				}
			}
		});
		
		linear32.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		// Unlike the three taps above, this one has no try block, so an exception from
		// startActivity is not caught here.
		textview12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				seemore.setClass(getContext(), SeemoreActivity.class);
				seemore.putExtra("type", "all");
				startActivity(seemore);
			}
		});
		
		// The slider data comes from the one-time top_image read in initializeLogic, not from this
		// listener.
		_top_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onChildChanged(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _snapshot) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onCancelled(DatabaseError _error) {
				final int _errorCode = _error.getCode();
				final String _errorMessage = _error.getMessage();
				
			}
		};
		top.addChildEventListener(_top_child_listener);
		
		// Acts only on the child with key "main", whose map must hold "title", "image" and
		// "cr_key". It shows the title and banner, records cerie_key, then either restores the
		// episode list from the cache or starts listening on episodes/<cr_key>. For a main child
		// with cr_key "abc", a stored cr_key of "abc" reuses main_cerie_data, and a different
		// stored value attaches to episodes/abc.
		_details_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				try {
					if (_childKey.equals("main")) {
						// A missing field makes get return null and toString throw, and the catch
						// below swallows it; the steps after the failing one then do not run for
						// this event.
						main_cerie_container1_cerie_name.setText(_childValue.get("title").toString());
						Glide.with(getContext()).load(Uri.parse(_childValue.get("image").toString())).into(main_cerie1_image_banner);
						cerie_key = _childValue.get("cr_key").toString();
						// Reuse the cached episode list when the featured series has not changed
						if (old.getString("cr_key", "").equals(_childValue.get("cr_key").toString())) {
							// LONG_OR_DOUBLE makes whole numbers in the cached JSON come back as
							// Long rather than Gson's default Double. A cached ep_count of 3 then
							// prints as "3", the same text a fresh database read gives, instead of
							// "3.0".
							mainCrlist = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(old.getString("main_cerie_data", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
							recyclerview3.setAdapter(new Recyclerview3Adapter(mainCrlist));
						}
						else { 
							// main_cerie is reassigned before the listener is attached. The
							// listener's own callback reads main_cerie, so it reads the same node
							// it was attached to.
							main_cerie = _firebase.getReference("episodes/" + cerie_key);
							main_cerie.addChildEventListener(_main_cerie_child_listener);
						}
					}
				} catch (Exception _e) {
					
				}
				
				
			}
			
			@Override
			public void onChildChanged(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _snapshot) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onCancelled(DatabaseError _error) {
				final int _errorCode = _error.getCode();
				final String _errorMessage = _error.getMessage();
				
			}
		};
		details.addChildEventListener(_details_child_listener);
		
		_gere_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onChildChanged(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _snapshot) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onCancelled(DatabaseError _error) {
				final int _errorCode = _error.getCode();
				final String _errorMessage = _error.getMessage();
				
			}
		};
		gere.addChildEventListener(_gere_child_listener);
		
		// For each child added under the episodes node, this starts a one-time read of the whole
		// node, rebuilds mainCrlist from it, installs the adapter and writes both cache entries.
		// With three episodes present when it is attached, onChildAdded fires three times, and
		// each call repeats the full read and the cache write.
		_main_cerie_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);

				main_cerie.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(@NonNull DataSnapshot snapshot) {
						// A fresh list per read keeps rows from an earlier read out of the result.
						// If parsing fails, the catch keeps the rows parsed so far, and setAdapter
						// still runs with them.
						mainCrlist = new ArrayList<>();
						try {
							GenericTypeIndicator<HashMap<String, Object>> t = new GenericTypeIndicator<HashMap<String, Object>>() {};
							for (DataSnapshot items : snapshot.getChildren()) {
								HashMap<String, Object> res = items.getValue(t);
								mainCrlist.add(res);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						recyclerview3.setAdapter(new Recyclerview3Adapter(mainCrlist));
						// The list is stored first and the key second. The details listener trusts
						// main_cerie_data only when cr_key matches, so the key marks which series
						// the stored list belongs to. commit writes synchronously before it
						// returns.
						old.edit().putString("main_cerie_data", new Gson().toJson(mainCrlist)).commit();
						old.edit().putString("cr_key", cerie_key).commit();
					}

					@Override
					public void onCancelled(@NonNull DatabaseError error) {

					}
				});
			}
			
			@Override
			public void onChildChanged(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _snapshot) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onCancelled(DatabaseError _error) {
				final int _errorCode = _error.getCode();
				final String _errorMessage = _error.getMessage();
				
			}
		};
		// Attaches to the reference main_cerie holds at this point, which is the initial one;
		// initializeLogic removes the listener from that same reference shortly after.
		main_cerie.addChildEventListener(_main_cerie_child_listener);
		
		_ed_data_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onChildChanged(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _snapshot) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onCancelled(DatabaseError _error) {
				final int _errorCode = _error.getCode();
				final String _errorMessage = _error.getMessage();
				
			}
		};
		ed_data.addChildEventListener(_ed_data_child_listener);
		
		_re_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onChildChanged(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _snapshot) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _snapshot.getKey();
				HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onCancelled(DatabaseError _error) {
				final int _errorCode = _error.getCode();
				final String _errorMessage = _error.getMessage();
				
			}
		};
		re.addChildEventListener(_re_child_listener);
		
		myAuth_updateEmailListener = new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				final boolean _success = task.isSuccessful();
				// getException is null when the task succeeds, so the message falls back to an
				// empty string.
				final String _errorMessage = task.getException() != null ? task.getException().getMessage() : "";
				
			}
		};
		
		myAuth_updatePasswordListener = new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				final boolean _success = task.isSuccessful();
				final String _errorMessage = task.getException() != null ? task.getException().getMessage() : "";
				
			}
		};
		
		myAuth_emailVerificationSentListener = new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				final boolean _success = task.isSuccessful();
				final String _errorMessage = task.getException() != null ? task.getException().getMessage() : "";
				
			}
		};
		
		myAuth_deleteUserListener = new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				final boolean _success = task.isSuccessful();
				final String _errorMessage = task.getException() != null ? task.getException().getMessage() : "";
				
			}
		};
		
		myAuth_phoneAuthListener = new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(Task<AuthResult> task) {
				final boolean _success = task.isSuccessful();
				final String _errorMessage = task.getException() != null ? task.getException().getMessage() : "";
				
			}
		};
		
		myAuth_updateProfileListener = new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				final boolean _success = task.isSuccessful();
				final String _errorMessage = task.getException() != null ? task.getException().getMessage() : "";
				
			}
		};
		
		myAuth_googleSignInListener = new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(Task<AuthResult> task) {
				final boolean _success = task.isSuccessful();
				final String _errorMessage = task.getException() != null ? task.getException().getMessage() : "";
				
			}
		};
		
		_myAuth_create_user_listener = new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(Task<AuthResult> task) {
				final boolean _success = task.isSuccessful();
				final String _errorMessage = task.getException() != null ? task.getException().getMessage() : "";
				
			}
		};
		
		_myAuth_sign_in_listener = new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(Task<AuthResult> task) {
				final boolean _success = task.isSuccessful();
				final String _errorMessage = task.getException() != null ? task.getException().getMessage() : "";
				
			}
		};
		
		_myAuth_reset_password_listener = new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				final boolean _success = task.isSuccessful();
				
			}
		};
	}
	
	/**
	 * Everything except _edm_setup sits inside the try, so _edm_setup still attaches the section
	 * queries if a step here throws.
	 */
	private void initializeLogic() {
		try {
		top_image_container.requestFocus();
		// Every list scrolls horizontally except edRc and spRc, which lay out in two columns.
		recyclerview3.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		recyclerview3_recent.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerview3_recent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		recyclerview3_completed.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		recyclerview2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		edRc.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		spRc.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		details.addChildEventListener(_details_child_listener);
		// This runs before any details event arrives, so main_cerie still holds its initial
		// reference here, and the call undoes the attachment made at the end of initialize.
		main_cerie.removeEventListener(_main_cerie_child_listener);
		
		ed_data.removeEventListener(_ed_data_child_listener);
		// re still holds its initial reference here; _recen, called just after, replaces it.
		re.removeEventListener(_re_child_listener);
		vscroll1.setVisibility(View.VISIBLE);
		_try_exception();
		// _recen starts its own one-time read and returns at once, so the recent list appears
		// later, whenever the data arrives.
		_recen();
		_ui();
		// readIndex is shared by the loops in both callbacks, so it is reset before each
		// loop.
		readIndex = 0;
		// The genere_tap read and the top_image read are chained: the second is registered inside
		// the first callback, after readIndex is reset, so the two loops never use the cursor at
		// the same time.
		gere.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot snapshot) {
				allTopim = new ArrayList<>();
				try {
					GenericTypeIndicator<HashMap<String, Object>> t = new GenericTypeIndicator<HashMap<String, Object>>() {};
					for (DataSnapshot items : snapshot.getChildren()) {
						HashMap<String, Object> res = items.getValue(t);
						allTopim.add(res);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (int y = 0; y < allTopim.size(); y++) {
					// Prepending at index 0 reverses the server order. Taps A, B, C arrive in that
					// order and are stored as [C, B, A]. readIndex runs in step with y, so it indexes
					// the same element.
					genere_lst.add(0, allTopim.get((int)readIndex).get("tap_name").toString());
					readIndex++;
				}
				// The reversed tab names are written as a JSON string array under key "genere" in
				// the "key" preferences file, not in the separate preferences file also named
				// "genere".
				keyPrefs.edit().putString("genere", new Gson().toJson(genere_lst)).commit();
				// genere_lst is a field kept across reads, so clearing it after saving stops a
				// later read from appending to these names.
				genere_lst.clear();
				allTopim.clear();
				readIndex = 0;
				top.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(@NonNull DataSnapshot snapshot) {
						allTopim = new ArrayList<>();
						try {
							GenericTypeIndicator<HashMap<String, Object>> t = new GenericTypeIndicator<HashMap<String, Object>>() {};
							for (DataSnapshot items : snapshot.getChildren()) {
								HashMap<String, Object> res = items.getValue(t);
								allTopim.add(res);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// New lists for each read keep all four slider lists the same length as
						// allTopim.
						image = new ArrayList<>();
						type = new ArrayList<>();
						data = new ArrayList<>();
						lable = new ArrayList<>();
						for (int y = 0; y < allTopim.size(); y++) {
							// Each top_image child needs non-null "image", "type", "data" and
							// "lable". Prepending to all four lists at once reverses them in step:
							// rows arriving as P, Q are stored as Q, P in every list, so index 0
							// still means the same slide everywhere.
							image.add(0, allTopim.get((int)readIndex).get("image").toString());
							type.add(0, allTopim.get((int)readIndex).get("type").toString());
							data.add(0, allTopim.get((int)readIndex).get("data").toString());
							lable.add(0, allTopim.get((int)readIndex).get("lable").toString());
							readIndex++;
						}
						// Called only after all four lists are filled, because _imageSlider
						// iterates image and indexes the other three lists with the same i.
						_imageSlider();
					}
					@Override
					public void onCancelled(@NonNull DatabaseError error) {
						
					}
				});
			}
			@Override
			public void onCancelled(@NonNull DatabaseError error) {
				
			}
		});
		// Runs right after the genere_tap read is registered and before its callback fires; the
		// callbacks reset readIndex themselves.
		readIndex = 0;
	} catch (Exception e) {}
	_edm_setup();
	}
	
	/**
	 * Detaches the listeners attached by _edm_setup and initialize, whose callbacks write into
	 * this view's lists and labels.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ed_data.removeEventListener(ed_valuelistener);
		ed_data.removeEventListener(sp_valuelistener);
		ed_data.removeEventListener(cp_valuelistener);
		ed_data.removeEventListener(all_valuelistener);
		top.removeEventListener(_top_child_listener);
		// The details listener was attached twice, so it is detached twice.
		details.removeEventListener(_details_child_listener);
		details.removeEventListener(_details_child_listener);
		gere.removeEventListener(_gere_child_listener);
		main_cerie.removeEventListener(_main_cerie_child_listener);
	}
	
	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	public void _try_exception() {
	}
	
	/**
	 * The row count comes from _data, but bind reads the completed field. cp_valuelistener builds
	 * each adapter from the list it has just put into completed, so both refer to one list.
	 */
	public class Recyclerview3_completedAdapter extends RecyclerView.Adapter<Recyclerview3_completedAdapter.ViewHolder> {
		ArrayList<HashMap<String, Object>> _data;
		public Recyclerview3_completedAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
			LayoutInflater _inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The item is inflated with no parent, so its layout params are set by hand here and
			// again in bind.
			View _v = _inflater.inflate(R.layout.ceries, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final ImageView ceries_preview_image = _view.findViewById(R.id.ceries_preview_image);
			
			// Wrap-content width lets several cards sit side by side in the horizontal list.
			_view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textview1.setText(completed.get(_position).get("title").toString());
			Glide.with(getContext()).load(Uri.parse(completed.get(_position).get("image").toString())).placeholder(R.drawable.loading_page).into(ceries_preview_image);
			// A TextView marquee scrolls only while the view is selected, so setSelected(true),
			// together with single line and MARQUEE ellipsize, makes long titles scroll.
			textview1.setSelected(true);
			textview1.setSingleLine(true);
			textview1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			ceries_preview_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Passing the list lets _crOnc read the row at the same position the adapter
					// bound.
					_crOnc(_position, completed);
				}
			});
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
	
	/**
	 * Builds a new SliderLayout, adds it to top_image_container, and then adds one text slide per
	 * image, using its label as the description. Each slide's bundle carries "sk", the data
	 * string, and "position", its index as text; the click handler turns position back into an
	 * index to pick the slide's type. Any exception stops the building and is swallowed, leaving
	 * the slides added so far.
	 */
	public void _imageSlider() {
		try {
			topSlider = new SliderLayout(getActivity());
			topSlider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			top_image_container.addView(topSlider);
			topSlider.setPadding(0,0,0,0);
			top_image_container.setPadding(0, 0, 0, 0);
			RequestOptions options = new RequestOptions();
			options.centerInside();
			for (int i = 0; i < image.size(); i++) {
				TextSliderView slide = new TextSliderView(getActivity());
				slide.image(image.get(i)).description(lable.get(i)).setRequestOption(options)
				.setProgressBarVisible(true).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
					@Override
					public void onSliderClick(BaseSliderView slider) {
						// position is stored with String.valueOf(i), so slide 2 holds "2";
						// parseDouble gives 2.0 and the cast gives 2, which selects type.get(2). A
						// "redirect" type treats sk as a URL, and a "view" type treats it as a
						// package name.
						if (type.get((int) Double.parseDouble(slider.getBundle().getString("position"))).equals("redirect")) {
							_redirectOnc(slider.getBundle().getString("sk"));
						}
						else if (type.get((int) Double.parseDouble(slider.getBundle().getString("position"))).equals("view")) {
							_viewOnc(slider.getBundle().getString("sk"));
						}
						else if (type.get((int) Double.parseDouble(slider.getBundle().getString("position"))).equals("cerie")) {
							// For the "cerie" type, the slide's data string is JSON for one series
							// map. It needs "image", "key" and "title" for _cerieOnc.
							crm = new Gson().fromJson(slider.getBundle().getString("sk"), new TypeToken<HashMap<String, Object>>(){}.getType());
							_cerieOnc(1);
						}
						else {
							SketchwareUtil.showMessage(getContext(), "It not option");
						}
					}
				});
				// The bundle is created after the click listener is set, which is enough because
				// the handler reads it only at click time.
				slide.bundle(new Bundle());
				slide.getBundle().putString("sk", data.get(i));
				slide.getBundle().putString("position", String.valueOf(i));
				topSlider.addSlider(slide);
			}
			topSlider.setPresetTransformer(SliderLayout.Transformer.Tablet);
			topSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
			topSlider.setCustomAnimation(new DescriptionAnimation());
			topSlider.setDuration(5000);
			topSlider.stopCyclingWhenTouch(false);
			topSlider.setElevation(20);
		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Uses the signed-in user's uid, or "anony" when no user is signed in, so every signed-out
	 * device reads the same recent/anony node. limitToLast(10) on an unordered reference takes the
	 * last ten children by key, delivered in ascending key order.
	 */
	public void _recen() {
		if (FirebaseAuth.getInstance().getCurrentUser() != null){
			uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
		}
		else {
			uid = "anony";
		}
		
		re = _firebase.getReference("recent/" + uid);
		re.limitToLast(10).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot snapshot) {
				recent_list_map = new ArrayList<>();
				try {
					GenericTypeIndicator<HashMap<String, Object>> t = new GenericTypeIndicator<HashMap<String, Object>>() {};
					for (DataSnapshot items : snapshot.getChildren()) {
						HashMap<String, Object> res = items.getValue(t);
						recent_list_map.add(res);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				recyclerview3_recent.setAdapter(new Recyclerview3_recentAdapter(recent_list_map));
			}
			@Override
			public void onCancelled(@NonNull DatabaseError error) {
				
			}
		});
	}
	
	
	/**
	 * Reads the series map that the slider click put into crm, which must contain "image", "key"
	 * and "title". It copies these three fields into the "key" preferences and into extras on cr
	 * before starting.
	 */
	public void _cerieOnc(final double _position) {
		keyPrefs.edit().remove("image").commit();
		keyPrefs.edit().remove("key").commit();
		keyPrefs.edit().putString("image", crm.get("image").toString()).commit();
		keyPrefs.edit().putString("key", crm.get("key").toString()).commit();
		keyPrefs.edit().putString("title", crm.get("title").toString()).commit();
		cr.setClass(getContext(), CerieFuckActivity.class);
		cr.putExtra("key", crm.get("key").toString());
		cr.putExtra("image", crm.get("image").toString());
		cr.putExtra("title", crm.get("title").toString());
		startActivity(cr);
	}
	
	
	/**
	 * Opens the URL with ACTION_VIEW; startActivity throws ActivityNotFoundException when nothing
	 * on the device can handle it.
	 */
	public void _redirectOnc(final String _url) {
		r.setAction(Intent.ACTION_VIEW);
		r.setData(Uri.parse(_url));
		getActivity().startActivity(r);
	}
	
	
	public void _viewOnc(final String _pak) {
		// getLaunchIntentForPackage returns null when no launchable app with that package name is
		// installed. Starting a null Intent then throws, and control moves to the catch.
		v = getActivity().getPackageManager().getLaunchIntentForPackage(_pak);
		try{
			startActivity(v);
		}catch(Exception e){
			// App not installed: open its store page instead
			if (v == null) {
				v = new Intent();
			}
			v.setAction(Intent.ACTION_VIEW);
			v.setData(Uri.parse("https://play.google.com/store/apps/details?id=".concat(_pak)));
			getActivity().startActivity(v);
		}
	}
	
	
	/**
	 * Shows the featured series' episodes, labelled with each row's ep_count. Binding reads
	 * mainCrlist directly; both places that create this adapter assign mainCrlist first and pass
	 * it, so _data and the field are one list. A missing field is swallowed, leaving that card
	 * partly bound.
	 */
	public class Recyclerview3Adapter extends RecyclerView.Adapter<Recyclerview3Adapter.ViewHolder> {
		ArrayList<HashMap<String, Object>> _data;
		public Recyclerview3Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
			LayoutInflater _inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _v = _inflater.inflate(R.layout.ceries, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final ImageView ceries_preview_image = _view.findViewById(R.id.ceries_preview_image);

			try {
				_view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				textview1.setText(mainCrlist.get(_position).get("ep_count").toString());
				Glide.with(getContext()).load(Uri.parse(mainCrlist.get(_position).get("image").toString())).placeholder(R.drawable.loading_page).into(ceries_preview_image);
				ceries_preview_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						_cm_onClick(_position);
					}
				});
			} catch(Exception s) {

			}
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
	
	/**
	 * Chooses the next screen from the row's "free" field, compared as text. Boolean true and the
	 * string "true" both print "true" and open ReadActivity; any other value, such as false, opens
	 * PhraseActivity with the extra "ad" and "coin" values. Both paths store the row's ep_count in
	 * the "key" preferences.
	 */
	public void _cm_onClick(final double _position) {
		if (mainCrlist.get((int)_position).get("free").toString().equals("true")) {
			keyPrefs.edit().putString("ep_count", mainCrlist.get((int)_position).get("ep_count").toString()).commit();
			i.setClass(getContext(), ReadActivity.class);
			i.putExtra("key", mainCrlist.get((int)_position).get("key").toString());
			i.putExtra("ep_key", mainCrlist.get((int)_position).get("ep_key").toString());
			i.putExtra("image", mainCrlist.get((int)_position).get("image").toString());
			i.putExtra("ep_count", mainCrlist.get((int)_position).get("ep_count").toString());
			startActivity(i);
		}
		else {
			keyPrefs.edit().remove("ep_count").commit();
			keyPrefs.edit().putString("ep_count", mainCrlist.get((int)_position).get("ep_count").toString()).commit();
			i.setClass(getContext(), PhraseActivity.class);
			i.putExtra("key", mainCrlist.get((int)_position).get("key").toString());
			i.putExtra("ad", mainCrlist.get((int)_position).get("ad").toString());
			i.putExtra("coin", mainCrlist.get((int)_position).get("coin").toString());
			i.putExtra("ep_key", mainCrlist.get((int)_position).get("ep_key").toString());
			i.putExtra("image", mainCrlist.get((int)_position).get("image").toString());
			i.putExtra("ep_count", mainCrlist.get((int)_position).get("ep_count").toString());
			startActivity(i);
		}
	}
	
	
	/**
	 * Gives six cards a white rounded background and an elevation of 5 pixels. The anonymous
	 * GradientDrawable subclass adds getIns so radius and color can be set in one expression. The
	 * radius is in pixels: 20 for most cards and 50 for editor_choice.
	 */
	public void _ui() {
		special_collection.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(20, Color.WHITE));
		special_collection.setElevation(5);
		completed_ceries.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(20, Color.WHITE));
		completed_ceries.setElevation(5);
		all_ceries.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(20, Color.WHITE));
		all_ceries.setElevation(5);
		recent_container.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(20, Color.WHITE));
		recent_container.setElevation(5);
		linear9.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(20, Color.WHITE));
		linear9.setElevation(5);
		editor_choice.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(50, Color.WHITE));
		editor_choice.setElevation(5);
	}
	
	
	/**
	 * Same steps as _crOnc, fixed to the all-series list; the double position is cast to int for
	 * indexing.
	 */
	public void _crOnclick(final double _d) {
		keyPrefs.edit().remove("image").commit();
		keyPrefs.edit().remove("key").commit();
		keyPrefs.edit().putString("image", all_ceries_list_default_data.get((int)_d).get("image").toString()).commit();
		keyPrefs.edit().putString("key", all_ceries_list_default_data.get((int)_d).get("key").toString()).commit();
		keyPrefs.edit().putString("title", all_ceries_list_default_data.get((int)_d).get("title").toString()).commit();
		i.setClass(getContext(), CerieFuckActivity.class);
		i.putExtra("key", all_ceries_list_default_data.get((int)_d).get("key").toString());
		i.putExtra("image", all_ceries_list_default_data.get((int)_d).get("image").toString());
		i.putExtra("title", all_ceries_list_default_data.get((int)_d).get("title").toString());
		// The "completed" field must be present, unlike in _cerieOnc, which does not pass it.
		i.putExtra("completed", all_ceries_list_default_data.get((int)_d).get("completed").toString());
		startActivity(i);
	}
	
	
	/**
	 * Shared by the completed, editor-choice and special-collection adapters, each passing its own
	 * list. The row must hold "image", "key", "title" and "completed"; a missing field throws from
	 * toString after the earlier preference writes have already been committed.
	 */
	public void _crOnc(final double _d, final ArrayList<HashMap<String, Object>> _map) {
		keyPrefs.edit().remove("image").commit();
		keyPrefs.edit().remove("key").commit();
		keyPrefs.edit().putString("image", _map.get((int)_d).get("image").toString()).commit();
		keyPrefs.edit().putString("key", _map.get((int)_d).get("key").toString()).commit();
		keyPrefs.edit().putString("title", _map.get((int)_d).get("title").toString()).commit();
		i.setClass(getContext(), CerieFuckActivity.class);
		i.putExtra("key", _map.get((int)_d).get("key").toString());
		i.putExtra("image", _map.get((int)_d).get("image").toString());
		i.putExtra("title", _map.get((int)_d).get("title").toString());
		i.putExtra("completed", _map.get((int)_d).get("completed").toString());
		startActivity(i);
	}
	
	
	/**
	 * Binds rows of the unfiltered all_ceries query from all_ceries_list_default_data. Unlike the
	 * other adapters, bind failures are caught here and reported with a message.
	 */
	public class Recyclerview2Adapter extends RecyclerView.Adapter<Recyclerview2Adapter.ViewHolder> {
		ArrayList<HashMap<String, Object>> _data;
		public Recyclerview2Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
			LayoutInflater _inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _v = _inflater.inflate(R.layout.ceries, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final ImageView ceries_preview_image = _view.findViewById(R.id.ceries_preview_image);
			Glide.with(getContext()).load(Uri.parse("test")).into(ceries_preview_image);
			try {
				// This request replaces the one started just above on the same ImageView, because
				// Glide cancels the earlier request when a new one targets the same view.
				Glide.with(getContext()).load(Uri.parse(all_ceries_list_default_data.get(_position).get("image").toString())).placeholder(R.drawable.loading_page).into(ceries_preview_image);
				_view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				textview1.setText(all_ceries_list_default_data.get(_position).get("title").toString());
				textview1.setSelected(true);
				textview1.setSingleLine(true);
				textview1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				ceries_preview_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						_crOnclick(_position);
					}
				});
			} catch (Exception e) {
				SketchwareUtil.showMessage(getContext(), "Error in All Ceries Onbind");
			}
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
	
	/**
	 * Stores the plain ep_count in preferences but prefixes the extra with "rc123": an ep_count of
	 * 5 is saved as "5" and sent as "rc1235".
	 */
	public void _recent_read(final double _position, final ArrayList<HashMap<String, Object>> _map) {
		keyPrefs.edit().putString("ep_count", _map.get((int)_position).get("ep_count").toString()).commit();
		i.setClass(getContext(), ReadActivity.class);
		i.putExtra("key", _map.get((int)_position).get("key").toString());
		i.putExtra("ep_key", _map.get((int)_position).get("ep_key").toString());
		i.putExtra("image", _map.get((int)_position).get("image").toString());
		i.putExtra("ep_count", "rc123".concat(_map.get((int)_position).get("ep_count").toString()));
		startActivity(i);
	}
	
	
	/**
	 * Bound from recent_list_map and labelled with each entry's ep_count. Each entry needs
	 * "ep_count" and "image" to bind, and "key" and "ep_key" to open.
	 */
	public class Recyclerview3_recentAdapter extends RecyclerView.Adapter<Recyclerview3_recentAdapter.ViewHolder> {
		ArrayList<HashMap<String, Object>> _data;
		public Recyclerview3_recentAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
			LayoutInflater _inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _v = _inflater.inflate(R.layout.ceries, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final ImageView ceries_preview_image = _view.findViewById(R.id.ceries_preview_image);
			
			_view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textview1.setText(recent_list_map.get(_position).get("ep_count").toString());
			Glide.with(getContext()).load(Uri.parse(recent_list_map.get(_position).get("image").toString())).placeholder(R.drawable.loading_page).into(ceries_preview_image);
			ceries_preview_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_recent_read(_position, recent_list_map);
				}
			});
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
	
	/**
	 * Attaches four live queries on all_ceries. Ordering by a child and filtering with equalTo
	 * leaves only rows that share one value for that child, so ties are broken by key.
	 * limitToLast(4) then returns the four matching rows with the highest keys.
	 */
	public void _edm_setup() {
		// query is the string "true", so equalTo matches only children whose field holds the
		// string "true". A stored boolean true sorts as a different type and is not matched.
		query = "true";
		ed_data.limitToLast(4).orderByChild("editor_choice").equalTo(query).addValueEventListener(ed_valuelistener);
		ed_data.limitToLast(4).orderByChild("special_collection").equalTo(query).addValueEventListener(sp_valuelistener);
		// These listeners stay attached until the view is destroyed. Every change delivers the
		// whole result again, and the callbacks rebuild their lists from it.
		ed_data.limitToLast(7).orderByChild("completed").equalTo(query).addValueEventListener(cp_valuelistener);
		// With no orderByChild, this takes the last seven children by key, whatever their flags.
		ed_data.limitToLast(7).addValueEventListener(all_valuelistener);
	}
	
	
	/**
	 * Backs the two-column editor-choice grid. Bind reads the edm field, which ed_valuelistener
	 * sets to the same list it passes here.
	 */
	public class EdRcAdapter extends RecyclerView.Adapter<EdRcAdapter.ViewHolder> {
		ArrayList<HashMap<String, Object>> _data;
		public EdRcAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
			LayoutInflater _inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _v = _inflater.inflate(R.layout.ceries, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final ImageView ceries_preview_image = _view.findViewById(R.id.ceries_preview_image);
			_view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textview1.setText(edm.get(_position).get("title").toString());
			Glide.with(getContext()).load(Uri.parse(edm.get(_position).get("image").toString())).placeholder(R.drawable.loading_page).into(ceries_preview_image);
			textview1.setSelected(true);
			textview1.setSingleLine(true);
			textview1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			ceries_preview_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_crOnc(_position, edm);
				}
			});
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
	
	public void _extra() {
	}
	
	/**
	 * Backs the special-collection grid from spm. Bind does not switch the item to wrap-content
	 * width, so the item keeps the MATCH_PARENT width set in onCreateViewHolder and fills its grid
	 * column.
	 */
	public class SpRcAdapter extends RecyclerView.Adapter<SpRcAdapter.ViewHolder> {
		ArrayList<HashMap<String, Object>> _data;
		public SpRcAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
			LayoutInflater _inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _v = _inflater.inflate(R.layout.ceries, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final ImageView ceries_preview_image = _view.findViewById(R.id.ceries_preview_image);
			textview1.setText(spm.get(_position).get("title").toString());
			Glide.with(getContext()).load(Uri.parse(spm.get(_position).get("image").toString())).placeholder(R.drawable.loading_page).into(ceries_preview_image);
			textview1.setSelected(true);
			textview1.setSingleLine(true);
			textview1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			ceries_preview_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_crOnc(_position, spm);
				}
			});
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
}
