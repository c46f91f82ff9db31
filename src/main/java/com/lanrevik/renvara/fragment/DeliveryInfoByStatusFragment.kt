/*
 * Shows product names for one order in a vertical RecyclerView and requests that order's delivery
 * packages. onCreateView only inflates the layout; onViewCreated then sets the layout manager,
 * attaches a DeliveryStatusAdapter backed by productName, and sends the request with the orderNo
 * argument. onSuccess parses the JSON it receives into a JSONObject. getData swaps in a fixed list
 * of four names through the adapter's setData.
 */
package com.lanrevik.renvara.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrevik.renvara.BaseFragment
import com.lanrevik.renvara.R
import com.lanrevik.renvara.URL
import com.lanrevik.renvara.adapter.DeliveryStatusAdapter
import com.lanrevik.renvara.utils.RequestParams
import org.json.JSONObject

class DeliveryInfoByStatusFragment : BaseFragment()  {

    private lateinit var rootView: View
    private lateinit var deliveryStatusAdapter: DeliveryStatusAdapter
    private var productName : MutableList<String> = mutableListOf()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_delivery_by_status,container,false)
        return rootView
    }

    /**
     * Depends on view being non-null, which holds from onViewCreated on. It sets only the layout
     * manager; the adapter is attached afterwards.
     */
    fun initView(){
       var rvStatus = view!!.findViewById<RecyclerView>(R.id.statusRv)
        rvStatus.layoutManager = LinearLayoutManager(context ,LinearLayoutManager.VERTICAL,false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The adapter gets the current list here. Reassigning productName later reaches the
        // adapter only through setData, as getData does.
        deliveryStatusAdapter = DeliveryStatusAdapter(context,productName)
        this.view!!.findViewById<RecyclerView>(R.id.statusRv).adapter = deliveryStatusAdapter
        QueryDeliveryPackages()

    }

    fun QueryDeliveryPackages() {
        val mRequestParams = RequestParams()
        // With no arguments, or no orderNo among them, null is put for the order number.
        mRequestParams.put("orderNo", arguments?.getString("orderNo"))
        request(mRequestParams, "QueryDeliveryPackages", URL.HTTP_URL_QueryDeliveryPackages, true)

    }

    override fun onSuccess(json: String?) {
        super.onSuccess(json)
        // Malformed JSON text throws JSONException here.
        val jsonObject = JSONObject(json)


    }



    fun getData(){
        productName = mutableListOf("商品11","商品11","商品11","商品11")
       deliveryStatusAdapter.setData(productName)

    }


}
