package app.network.api.server;

import java.util.ArrayList;

import app.base.core.shared.network.ApiResponse;
import app.base.core.shared.network.ApiResult;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.taltator.flitrack.vts.models.BranchItem;
import com.taltator.flitrack.vts.models.CompanyItem;
import com.taltator.flitrack.vts.models.DigitalPortDetailItemNew;
import com.taltator.flitrack.vts.models.DigitalPortSummaryItem;
import com.taltator.flitrack.vts.models.DriverBean;
import com.taltator.flitrack.vts.models.EstimatedFuelSummaryItem;
import com.taltator.flitrack.vts.models.LoginDetail;
import com.taltator.flitrack.vts.models.PatrolManReportExceptionFilterItem;
import com.taltator.flitrack.vts.models.PatrolManReportItem;
import com.taltator.flitrack.vts.models.ProjectFilterItem;
import com.taltator.flitrack.vts.models.RailwayEmployeeSummaryItem;
import com.taltator.flitrack.vts.models.TemperatureSummaryItem;
import com.taltator.flitrack.vts.models.TimeZoneBean;
import com.taltator.flitrack.vts.models.TravelSummaryItem;

/**
 * The app's server API. Every request is a form POST to one path; the first argument of each
 * method is the server action and goes in the field "action". Null arguments are left out of the
 * form. The server replacement (stubs/server) answers every action listed here.
 */
public interface ApiService {

    String PATH = "api";

    // ---- activation, login, session ----

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResponse> getToConnectStatus(@Field("action") String action, @Field("activationKey") String activationKey);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResult<ArrayList<LoginDetail>>> login(@Field("action") String action, @Field("userName") String userName,
            @Field("password") String password, @Field("deviceToken") String deviceToken, @Field("deviceId") String deviceId,
            @Field("appVersion") String appVersion, @Field("packageName") String packageName, @Field("platform") String platform,
            @Field("tokenUpdated") boolean tokenUpdated, @Field("refresh") boolean refresh, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("versionCode") int versionCode,
            @Field("token") String token, @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResult<ArrayList<LoginDetail>>> doLogin(@Field("action") String action, @Field("userName") String userName,
            @Field("password") String password, @Field("currentProjectId") String currentProjectId, @Field("userId") String userId,
            @Field("appVersion") String appVersion, @Field("packageName") String packageName, @Field("platform") String platform,
            @Field("tokenUpdated") boolean tokenUpdated, @Field("refresh") boolean refresh, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("versionCode") int versionCode,
            @Field("token") String token, @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> doLogout(@Field("action") String action, @Field("userId") String userId, @Field("appType") String appType,
            @Field("deviceToken") String deviceToken, @Field("event") String event, @Field("menuId") String menuId,
            @Field("module") String module, @Field("versionCode") int versionCode, @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> changePassword(@Field("action") String action, @Field("userId") String userId, @Field("userName") String userName,
            @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("modifiedBy") String modifiedBy,
            @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> setMobileSetting(@Field("action") String action, @Field("userId") String userId,
            @Field("settingType") String settingType, @Field("settingValue") String settingValue, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("modifiedBy") String modifiedBy,
            @Field("projectId") String projectId);

    // ---- dashboard counts and vehicle lists (action getDashboardData) ----

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getDashboardData(@Field("action") String action, @Field("userId") String userId, @Field("status") String status,
            @Field("tempReport") boolean tempReport);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getDashboardData(@Field("action") String action, @Field("userId") String userId, @Field("status") String status,
            @Field("tempReport") boolean tempReport, @Field("event") String event, @Field("menuId") String menuId,
            @Field("module") String module, @Field("versionCode") int versionCode, @Field("hourOffset") String hourOffset);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResponse> fetchData(@Field("action") String action, @Field("userId") String userId, @Field("status") String status,
            @Field("tempReport") boolean tempReport, @Field("event") String event, @Field("menuId") int menuId,
            @Field("module") String module, @Field("versionCode") int versionCode, @Field("hourOffset") String hourOffset);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getDashboardDetail(@Field("action") String action, @Field("userId") String userId, @Field("status") String status,
            @Field("tempReport") boolean tempReport, @Field("filter") String filter, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("versionCode") int versionCode,
            @Field("hourOffset") String hourOffset);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getVehicleList(@Field("action") String action, @Field("userId") String userId, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("versionCode") int versionCode,
            @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Single<ApiResult<ArrayList<DriverBean>>> getDriverInfo(@Field("action") String action, @Field("ownerId") int ownerId,
            @Field("isMobile") boolean isMobile);

    // ---- filters: companies, branches, groups ----

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getCompany(@Field("action") String action, @Field("userId") String userId, @Field("resellerId") String resellerId);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResult<ArrayList<CompanyItem>>> getCompanies(@Field("action") String action, @Field("userId") String userId,
            @Field("resellerId") String resellerId);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResult<ArrayList<CompanyItem>>> getCompanyList(@Field("action") String action, @Field("userId") String userId,
            @Field("resellerId") String resellerId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getBranch(@Field("action") String action, @Field("userId") String userId, @Field("companyIds") String companyIds);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResult<ArrayList<BranchItem>>> getBranches(@Field("action") String action, @Field("userId") String userId,
            @Field("companyIds") String companyIds);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResult<ArrayList<BranchItem>>> getBranchList(@Field("action") String action, @Field("userId") String userId,
            @Field("companyIds") String companyIds);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getGroup(@Field("action") String action, @Field("userId") String userId, @Field("companyIds") String companyIds,
            @Field("branchIds") String branchIds);

    // ---- reports ----

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResult<ArrayList<TravelSummaryItem>>> getTravelSummary(@Field("action") String action,
            @Field("userId") String userId, @Field("fromDate") String fromDate, @Field("toDate") String toDate,
            @Field("companyIds") String companyIds, @Field("branchIds") String branchIds, @Field("groupIds") String groupIds,
            @Field("event") String event, @Field("menuId") String menuId, @Field("module") String module,
            @Field("versionCode") int versionCode, @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getStopPageSummary(@Field("action") String action, @Field("userId") String userId,
            @Field("fromDate") String fromDate, @Field("toDate") String toDate, @Field("vehicleId") String vehicleId,
            @Field("companyIds") String companyIds, @Field("groupIds") String groupIds, @Field("summaryType") String summaryType,
            @Field("branchIds") String branchIds, @Field("event") String event, @Field("menuId") String menuId,
            @Field("module") String module, @Field("versionCode") int versionCode, @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getReportData(@Field("action") String action, @Field("userId") String userId,
            @Field("fromDate") String fromDate, @Field("toDate") String toDate, @Field("companyIds") String companyIds,
            @Field("groupIds") String groupIds, @Field("branchIds") String branchIds, @Field("summaryType") String summaryType,
            @Field("event") String event, @Field("vehicleId") String vehicleId, @Field("menuId") String menuId,
            @Field("module") String module, @Field("versionCode") int versionCode, @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResult<ArrayList<RailwayEmployeeSummaryItem>>> getReportData(@Field("action") String action,
            @Field("userId") String userId, @Field("fromDate") String fromDate, @Field("toDate") String toDate,
            @Field("companyIds") String companyIds, @Field("branchIds") String branchIds, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("projectId") String projectId,
            @Field("versionCode") int versionCode);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResult<PatrolManReportExceptionFilterItem>> getExceptionalFilter(@Field("action") String action);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResult<ArrayList<PatrolManReportItem>>> getPatrolmanReport(@Field("action") String action,
            @Field("userId") String userId, @Field("reportKey") String reportKey, @Field("date") String date,
            @Field("companyIds") String companyIds, @Field("branchIds") String branchIds, @Field("speed") String speed,
            @Field("trips") String trips, @Field("kms") String kms, @Field("event") String event, @Field("menuId") String menuId,
            @Field("module") String module, @Field("projectId") String projectId, @Field("versionCode") int versionCode);

    @FormUrlEncoded
    @POST(PATH)
    Single<ApiResult<ArrayList<DigitalPortSummaryItem>>> getDigitalPortSummary(@Field("action") String action,
            @Field("userId") int userId, @Field("fromDate") String fromDate, @Field("toDate") String toDate,
            @Field("vehicleId") String vehicleId, @Field("event") String event, @Field("menuId") String menuId,
            @Field("module") String module, @Field("versionCode") int versionCode, @Field("token") String token,
            @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Single<ApiResult<ArrayList<DigitalPortDetailItemNew>>> getDigitalPortDetails(@Field("action") String action,
            @Field("userId") int userId, @Field("vehicleId") String vehicleId, @Field("portNo") String portNo,
            @Field("fromDate") String fromDate, @Field("toDate") String toDate, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("versionCode") int versionCode,
            @Field("token") String token, @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getVehicleServiceInfo(@Field("action") String action, @Field("userId") String userId,
            @Field("event") String event, @Field("menuId") String menuId, @Field("module") String module,
            @Field("versionCode") int versionCode, @Field("projectId") String projectId);

    // ---- add device ----

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> fetch(@Field("action") String action, @Field("userId") String userId, @Field("resellerId") String resellerId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> fetch(@Field("action") String action, @Field("resellerId") String resellerId);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResponse> request(@Field("action") String action, @Field("userId") String userId,
            @Field("resellerId") String resellerId, @Field("event") String event, @Field("menuId") String menuId,
            @Field("module") String module, @Field("versionCode") int versionCode, @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> request(@Field("action") String action, @Field("companyId") int companyId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> request(@Field("action") String action, @Field("resellerId") String resellerId);

    @FormUrlEncoded
    @POST(PATH)
    Single<ApiResult<ArrayList<TimeZoneBean>>> request(@Field("action") String action);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> request(@Field("action") String action, @Field("resellerId") String resellerId,
            @Field("companyId") int companyId, @Field("companyName") String companyName, @Field("branchId") int branchId,
            @Field("branchName") String branchName, @Field("userId") int userId, @Field("loginId") String loginId,
            @Field("password") String password, @Field("mobileNumber") String mobileNumber, @Field("themeId") int themeId,
            @Field("userGroupId") int userGroupId, @Field("vehicleNumber") String vehicleNumber,
            @Field("vehicleName") String vehicleName, @Field("vehicleModelId") int vehicleModelId,
            @Field("simNumber") String simNumber, @Field("imei") String imei, @Field("deviceModelId") int deviceModelId,
            @Field("vehicleProjectId") String vehicleProjectId, @Field("expireDate") String expireDate,
            @Field("ports") String ports, @Field("timeZone") String timeZone, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("versionCode") int versionCode,
            @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> query(@Field("action") String action, @Field("resellerId") String resellerId,
            @Field("companyId") int companyId, @Field("branchId") int branchId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> query(@Field("action") String action, @Field("deviceModelId") String deviceModelId);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResult<ArrayList<ProjectFilterItem>>> observe(@Field("action") String action, @Field("userId") String userId);

    // live tracking, near-by vehicles, single vehicle, playback, GPS devices, weapon tracking

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getLiveTrackingData(@Field("action") String action, @Field("userId") String userId,
            @Field("event") String event, @Field("menuId") String menuId, @Field("module") String module,
            @Field("versionCode") int versionCode, @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getSingleVehicleData(@Field("action") String action, @Field("userId") String userId,
            @Field("vehicleId") int vehicleId, @Field("event") String event, @Field("menuId") String menuId,
            @Field("module") String module, @Field("versionCode") int versionCode, @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getPlaybackData(@Field("action") String action, @Field("userId") String userId,
            @Field("vehicleId") int vehicleId, @Field("fromDate") String fromDate, @Field("toDate") String toDate,
            @Field("event") String event, @Field("menuId") String menuId, @Field("module") String module,
            @Field("versionCode") int versionCode, @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getGpsDeviceData(@Field("action") String action, @Field("userId") String userId,
            @Field("event") String event, @Field("menuId") String menuId, @Field("module") String module,
            @Field("versionCode") int versionCode, @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getWeaponTrackingData(@Field("action") String action, @Field("userId") String userId,
            @Field("fromDate") String fromDate, @Field("toDate") String toDate, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("versionCode") int versionCode,
            @Field("projectId") String projectId);

    // ---- alert report, travel/stop details, railway employee detail ----

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getAlertReport(@Field("action") String action, @Field("userId") String userId,
            @Field("fromDate") String fromDate, @Field("toDate") String toDate, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("versionCode") int versionCode,
            @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getTravelDetail(@Field("action") String action, @Field("userId") String userId,
            @Field("vehicleId") String vehicleId, @Field("fromDate") String fromDate, @Field("toDate") String toDate,
            @Field("event") String event, @Field("menuId") String menuId, @Field("module") String module,
            @Field("versionCode") int versionCode, @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getStopDetail(@Field("action") String action, @Field("userId") String userId,
            @Field("vehicleId") String vehicleId, @Field("fromDate") String fromDate, @Field("toDate") String toDate,
            @Field("event") String event, @Field("menuId") String menuId, @Field("module") String module,
            @Field("versionCode") int versionCode, @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getRailwayEmployeeDetail(@Field("action") String action, @Field("userId") String userId,
            @Field("device") String device, @Field("fromDate") String fromDate, @Field("toDate") String toDate,
            @Field("event") String event, @Field("menuId") String menuId, @Field("module") String module,
            @Field("versionCode") int versionCode, @Field("projectId") String projectId);

    // RFID report, fuel graph, temperature and estimated fuel reports, geofence trips, machine summary

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getRfidReport(@Field("action") String action, @Field("userId") String userId,
            @Field("fromDate") String fromDate, @Field("toDate") String toDate, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("versionCode") int versionCode,
            @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getFuelGraph(@Field("action") String action, @Field("userId") String userId,
            @Field("fromDate") String fromDate, @Field("toDate") String toDate, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("versionCode") int versionCode,
            @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResult<ArrayList<TemperatureSummaryItem>>> getTemperatureSummary(@Field("action") String action, @Field("userId") String userId,
            @Field("fromDate") String fromDate, @Field("toDate") String toDate, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("versionCode") int versionCode,
            @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiResult<ArrayList<EstimatedFuelSummaryItem>>> getEstimatedFuelSummary(@Field("action") String action, @Field("userId") String userId,
            @Field("fromDate") String fromDate, @Field("toDate") String toDate, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("versionCode") int versionCode,
            @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getGeofenceTripSummary(@Field("action") String action, @Field("userId") String userId,
            @Field("fromDate") String fromDate, @Field("toDate") String toDate, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("versionCode") int versionCode,
            @Field("projectId") String projectId);

    @FormUrlEncoded
    @POST(PATH)
    Call<ApiResponse> getMachineSummary(@Field("action") String action, @Field("userId") String userId,
            @Field("fromDate") String fromDate, @Field("toDate") String toDate, @Field("event") String event,
            @Field("menuId") String menuId, @Field("module") String module, @Field("versionCode") int versionCode,
            @Field("projectId") String projectId);
}
