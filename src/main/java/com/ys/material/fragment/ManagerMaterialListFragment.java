/*
 * Shows the user's own materials, grouped as EXPMaterialAccessoryGroup, in a RecyclerView with
 * pull-to-refresh and load-more paging from CUrl.getMyMaterialAccessory, filtered by the type
 * argument. The refresh and load-more callbacks set currentPage and flag, then call initListData.
 * Its success callback clears or appends based on flag, and its error callbacks choose among the
 * empty, retry and restored views. Row actions open review info for type "-1" only, open the
 * editor, or confirm and revoke a publication through MaterialService, removing the row on
 * success. A login event restarts the list with a refresh.
 */
package com.ys.material.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil;

import com.hx.huanxin.R;
import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseFragment;
import com.ys.entity.service.MaterialService;
import com.ys.material.activity.MaterialReviewInfoActivity;
import com.ys.material.activity.WriteMaterialActivity;
import com.ys.material.adapter.MyManagerMaterialListAdapter;
import com.ys.material.entity.EXPMaterialAccessory;
import com.ys.material.entity.EXPMaterialAccessoryGroup;
import com.ys.util.CUrl;
import com.ys.util.Tips;

import core.po.CoreDomain;
import core.util.PostResultListener;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerMaterialListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
	@ViewInject(R.id.stickyNavLayout_scorllView)
	private RecyclerView listView;
	
	private LinearLayoutManager linearLayoutManager;
	
	@ViewInject(alfandroid.dzuo.net.R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;
	
	/**
	 * One-based page number sent with each request.
	 */
	private int currentPage = 1;
	/**
	 * Kind of the request in flight: 0 for a refresh that replaces rows, 1 for a load-more that
	 * appends.
	 */
	private int flag = 0;
	/**
	 * Set false by an empty page or a -3 error with rows still shown; only a refresh sets it true
	 * again.
	 */
	private boolean isHasMore = true;
	/**
	 * True until the first successful load; while true, a loading overlay is shown and coded
	 * errors show the retry view.
	 */
	private boolean isFirstLoad = true;

	
	// 定义自定义适配器对象
	MyManagerMaterialListAdapter adapter;
	
	
	SimpleDateFormat time_formate=new SimpleDateFormat("MM月dd日");
	SimpleDateFormat date_formate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	
	public String type="";
	

	
	
	/**
	 * Stores type in the arguments bundle under "type", where initView reads it back. Creating the
	 * fragment any other way leaves getArguments() null there.
	 */
	public static ManagerMaterialListFragment getInstance(String type)
	{
		ManagerMaterialListFragment fragment = new ManagerMaterialListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(alfandroid.dzuo.net.R.layout.material_manager_fragment, container, false);

		return rootView;
	}



	@Override
	protected void initView() {
		
		// type must be set before the click callbacks below run, because they compare it with
		// "-1".
		type = getArguments().getString("type");
		
		adapter = new MyManagerMaterialListAdapter(context,new MyManagerMaterialListAdapter.OnClickListener() {
			
			@Override
			public void onClick(EXPMaterialAccessoryGroup data) {
				// Only type "-1" opens the review details; for other types a tap does nothing.
				if(type.equals("-1"))
				{
					MaterialReviewInfoActivity.toActivity(context,data.material_id);
				}
				
			}

			@Override
			public void onDelete(final EXPMaterialAccessoryGroup data) {
				// Revokes only after the positive button; the negative button just closes the
				// dialog.
				new AlertDialog.Builder(context).setMessage("确定撤销发布吗？").setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveDelete(data);
					}
					
				}).setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}

			@Override
			public void onEdit(EXPMaterialAccessoryGroup data) {
				WriteMaterialActivity.toActivity(context,data.material_id);
				
			}

			@Override
			public void onAccessoryClick(EXPMaterialAccessoryGroup materialList,
					EXPMaterialAccessory data) {
				if(type.equals("-1"))
				{
					MaterialReviewInfoActivity.toActivity(context,materialList.material_id);
				}
				
			}
			
		});
		
		linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
		
		listView.setLayoutManager(linearLayoutManager);
		
		listView.setAdapter(adapter);

		
		// The delegate set here routes pull and load-more gestures to the two callbacks at the end
		// of this class.
		initRefreshLayout(refreshLayout);
		refreshLayout.setDelegate(this);
		initLoadViewHelper(refreshLayout);
		
		listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


			}
		});

	}

	@Override
	public void onVisableChange(boolean isVisibleToUser) {
		
		
	}



	@Override
	public void initData() {
		// Starts the refresh animation, after which the layout calls
		// onBGARefreshLayoutBeginRefreshing through the delegate, so the first page loads there.
		refreshLayout.beginRefreshing();
	}
	
	
	/**
	 * The row is removed from the adapter only after the server confirms. On either error the
	 * progress dialog closes, the message is toasted and the list stays as it was.
	 */
	public void saveDelete(final EXPMaterialAccessoryGroup data)
	{
		showProgressDialog("", false);
		MaterialService.saveDeleteMaterial(data.material_id,new PostResultListener<String>() {
			
			

			@Override
			public void success(CoreDomain obj, String res) {
				closeProgressDialog();
				adapter.remove(data);
			}

			@Override
			public void error(CoreDomain obj, String message) {
				closeProgressDialog();
				showToastMsg(message);
			}

			@Override
			public void error(String message) {
				closeProgressDialog();
				showToastMsg(message);
			}
		});
	}

	/**
	 * Sends the current page and type; flag, set by the caller beforehand, decides whether the
	 * result replaces or extends the list.
	 */
	public void initListData(){
		



		String url = CUrl.getMyMaterialAccessory;
		Map<String,String> param = new HashMap<String,String>();
		param.put("currentPage",""+currentPage);
		param.put("type", ""+type);
		// The full-screen loading view appears only before the first success; later requests rely
		// on the refresh and load-more animations.
		if(isFirstLoad)helper.showLoading("正在加载数据");
		postData(url, param,new PostResultListener<List<EXPMaterialAccessoryGroup>>() {

			@Override
			public void success(CoreDomain obj, List<EXPMaterialAccessoryGroup> data) {

				helper.restore();
				isFirstLoad = false;
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();

				// A refresh drops old rows and scrolls to the top before adding, so page 1 is not
				// appended below stale data.
				if(flag==0)
				{
					adapter.clear();
					BGARefreshScrollingUtil.scrollToTop(listView);
				}

				// An empty page stops further paging; addAll below then adds nothing.
				if(data.size()<=0)
				{
					isHasMore = false;
				}

				adapter.addAll(data);

			}

			@Override
			public void error(CoreDomain obj, String message) {
				// Undoes the increment from onBGARefreshLayoutBeginLoadingMore, so after a failed
				// load of page 3 the next attempt asks for page 3 again, not 4.
				if(flag==1) currentPage--;
				// Only code -3 changes the list. A refresh clears it; if rows remain, paging
				// stops, otherwise the empty view is shown. Other codes stop the animations, and
				// on the first load show the retry view.
				if(obj!=null && obj.getCode()==-3)
				{
					if(flag==0)
					{
						adapter.clear();
					}
					if(adapter.getItemCount()>0)
					{
						isHasMore = false;
						helper.restore();
					}else{

						showEmpty(message,"initListData");
					}

				}else if(isFirstLoad){
					showRetry(message,"initListData");
				}

				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
			}

			@Override
			public void error(String message) {
				// Shows the retry view with initListData as the retry action, whether or not
				// earlier pages loaded.
				showRetry(message,"initListData");
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
			}



		});
	}




	@Override
	protected void onLoginInEvent() {
		// After login the list reloads from page 1 through the refresh path.
		super.onLoginInEvent();
		initData();
	}
	
	
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Resets paging so a pull always fetches page 1 and re-enables load-more after an earlier
		// empty page.
		currentPage = 1;
		flag = 0;
		isHasMore = true;
		initListData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The page advances before the request, and flag 1 makes the success handler append rather
		// than clear.
		currentPage++;
		flag = 1;
		initListData();
		// The request is already sent when this returns, so the value reflects the previous
		// response. For example, after page 2 came back empty, this call still requests page 3 but
		// returns false.
		return isHasMore;
	}
}
