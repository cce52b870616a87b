/*
 * Runnable that turns the host's current distributor call into a WeDistributorCall web entity and
 * queues it on the ReliableMessenger for the up-distributor-call resource. It copies the call's
 * id, version and start and end times, the optional current address, bare references to
 * distributor, employee and geo, one inventory report per distributor product row, and the typed
 * collection plan. Nothing is sent here; the task only enqueues. It reads host fields and views
 * directly, so those must be filled before it runs.
 */
package app.ui.screens;

import com.google.gson.reflect.TypeToken;
import app.message.rest.RestResource;
import app.db.AppPreferences;
import app.messaging.ReliableMessenger;
import app.model.ModelList;
import app.main.SalesforceApplication;

import com.torrarex.salesforce.core.NsfAddress;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpDistributorProductData;
import com.torrarex.swal.tm.webentitites.WeAddress;
import com.torrarex.swal.tm.webentitites.WeDistributorCall;
import com.torrarex.swal.tm.webentitites.WeEmployee;
import com.torrarex.swal.tm.webentitites.WeGeo;
import com.torrarex.swal.tm.webentitites.WeInventoryReport;
import com.torrarex.swal.tm.webentitites.WeUpDistributor;

import java.lang.reflect.Type;

public class SendDistributorCallTask implements Runnable {

	public final VisitDistributorFragment host;

	public SendDistributorCallTask(VisitDistributorFragment host) {
		this.host = host;
	}

	@Override
	public void run() {
		RestResource resource = new RestResource("up-distributor-call");
		// The anonymous TypeToken subclass captures the generic type, so the response can be
		// mapped back to a WeDistributorCall.
		Type returnType = new TypeToken<WeDistributorCall>() {
		}.getType();
		
		
		WeDistributorCall distributorCall = new WeDistributorCall();
		
		//Meta information
		distributorCall.setId(host.distributorCall.getId());
		distributorCall.setVersion(host.distributorCall.getVersion());

		//Time attributes 
		distributorCall.setCallClose(host.distributorCall.getEnd());
		distributorCall.setCallStart(host.distributorCall.getStart());
		
		// Creator is the user id stored in AppPreferences, separate from the employee resource id
		// set further down.
		distributorCall.setCreatedBy(AppPreferences.getInstance().getUserId());
		
		NsfAddress currentAddress = host.currentAddress;
		// Address is optional: without a current address the call is queued with none set.
		if(currentAddress != null) {
			WeAddress weAddress = new WeAddress();
			weAddress.setAddressLine1(currentAddress.getAddressLine1());
			weAddress.setAddressLine2(currentAddress.getAddressLine2());
			// Each coordinate goes out as text via String.valueOf.
			weAddress.setAltitude(String.valueOf(currentAddress.getAltitude()));
			weAddress.setLongitude(String.valueOf(currentAddress.getLongitude()));
			weAddress.setLatitude(String.valueOf(currentAddress.getLatitude()));
			distributorCall.setAddress(weAddress);
		}
		
		WeUpDistributor weDistributor = new WeUpDistributor();
		// Distributor, employee and geo are each sent as a new object that carries only a resource
		// id.
		weDistributor.setId(host.distributorCall.getEntity().getResourceId());
		distributorCall.setDistributor(weDistributor);
		
		WeEmployee weEmployee = new WeEmployee();
		weEmployee.setId(UpCoreSystem.getEmployee().getResourceId());
		distributorCall.setEmployee(weEmployee);

		WeGeo weGeo = new WeGeo();
		// Only the first entry of the application's geo list is used.
		NsfGeo geo = (NsfGeo) SalesforceApplication.getGeoList().getIterator().next();
		weGeo.setId(geo.getResourceId());
		distributorCall.setGeo(weGeo);
		
		//User input
		//{inventoryReport}: Iterate all inventory report, and create their corresponding models
		ModelList distributorProductDataList = 
			((UpDistributor)host.distributorCall.getEntity()).getDistributorProductDataList();
		// The null check in the loop condition skips the loop when the entity has no product data
		// list; a list of three rows yields three reports.
		for (int i =0; distributorProductDataList!= null && i < distributorProductDataList.size(); i++) {
			UpDistributorProductData productData = (UpDistributorProductData) distributorProductDataList.get(i);
			
			WeInventoryReport weInventoryReport = new WeInventoryReport();
			weInventoryReport.setId(productData.getResourceId());
			// Material group is filled from the product's code.
			weInventoryReport.setMaterialGrp(productData.getProduct().getCode());
			
			weInventoryReport.setInventoryAtMarket(productData.getMarketInventory());
			weInventoryReport.setInventoryAtCustomer(productData.getEntityInventory());
			weInventoryReport.setMonthlyBudget(productData.getMonthlyBudget());
			weInventoryReport.setMtdActual(productData.getMtdActual());
			
			weInventoryReport.setOpenInventory(productData.getOpenInventory());
			weInventoryReport.setCollectionPlan(productData.getCollectionPlan());
			weInventoryReport.setYtdSales(productData.getYtdSalesQty());
			distributorCall.addToInventoryReportToList(weInventoryReport);
		}
		// Float.parseFloat throws NumberFormatException on blank or non-numeric input, which ends
		// the task before anything is enqueued.
		distributorCall.setCollectionPlan(Float.parseFloat(host.collectionPlanInput.getText().toString()));
		

		ReliableMessenger messenger = ReliableMessenger.getInstance();
		messenger.enqueue(messenger.newMessage(resource, distributorCall, returnType));

	}
}
