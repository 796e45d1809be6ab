/*
 * Converts server protobuf messages for locations, CTAs, payments, bookings and directions into
 * the app's view models and Google Maps LatLng values, and builds outgoing request messages from
 * them. Every method is static and keeps no state; TAG is the only field, and only logException
 * uses it. Most list mappers build a fresh ArrayList and keep input order, but only some of them
 * return an empty list on null or empty input. The others iterate their argument directly, so the
 * argument must be non-null. Failures in CTA mapping and recent-search trimming are logged through
 * CabsUtils rather than thrown.
 */
package com.ralnotec.cabs.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bizdirect.commonservice.proto.messages.DirectionsResponse;
import com.bizdirect.commonservice.proto.messages.Geolocation;
import com.bizdirect.commonservice.proto.messages.LocationIdentifier;
import com.bizdirect.commonservice.proto.messages.LocationResponse;
import com.google.android.gms.maps.model.LatLng;
import com.ralnotec.cabs.R;
import com.ralnotec.cabs.model.AutoCompleteData;
import com.ralnotec.cabs.model.CabsAmountToPayData;
import com.ralnotec.cabs.model.CabsCTA;
import com.ralnotec.cabs.model.CabsPaymentOptionItem;
import com.ralnotec.cabs.model.CabsPaymentOptionsData;
import com.ralnotec.cabs.model.CabsPopupData;
import com.ralnotec.cabs.model.CabsTravelWithBSData;
import com.ralnotec.cabs.model.FavoriteItem;
import com.ralnotec.cabs.model.KeyValue;
import com.ralnotec.cabs.model.RateCard;
import com.ralnotec.cabs.model.SharedRideMileStones;
import com.ralnotec.cabs.proto_generated_model.CabsLocationPickerData;
import com.ralnotec.cabs.proto_generated_model.CabsUserLocation;
import com.ralnotec.cabs.proto_generated_model.LocationType;
import com.ralnotec.cabs.rxgooglemap.MapUtils;
import com.ralnotec.cabs.v1.entity.BookingDetails;
import com.ralnotec.cabs.v1.entity.BookingFareDetails;
import com.ralnotec.cabs.v1.entity.CabEstimatesResult;
import com.ralnotec.cabs.v1.entity.CabsErrorHandlingDetails;
import com.ralnotec.cabs.v1.entity.CtaActionMapping;
import com.ralnotec.cabs.v1.entity.CtaActionType;
import com.ralnotec.cabs.v1.entity.Location;
import com.ralnotec.cabs.v1.entity.PaymentMethod;
import com.ralnotec.cabs.v1.entity.PreviousCancellationCharge;
import com.ralnotec.cabs.v1.entity.SharedCabDetails;
import com.ralnotec.cabs.v1.messages.GetCabFareEstimatesRequest;
import com.ralnotec.cabs.v1.messages.UpdateUserBookingRequest;
import com.ralnotec.sdk.db.RecentSearch;
import com.ralnotec.sdk.utilities.CommonUtils;
import com.ralnotec.sdk.vitallibs.utils.BasicUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CabsMapperUtil {
    /**
     * Log tag passed to CabsUtils.logException; the plain log helper tags by class instead.
     */
    private static String TAG = "CabsMapperUtil";

    /**
     * Only latitude and longitude are copied; address, bearing and the other fields are dropped.
     */
    public static LatLng convert(CabsUserLocation cabsUserLocation) {
        return new LatLng(cabsUserLocation.getLatitude(), cabsUserLocation.getLongitude());
    }

    /**
     * Latitude and longitude pass through CabsUtils.getDoubleToEightDecimalPlaces, while the
     * address fields are copied as the server sent them; the caller supplies the location type and
     * favorite flag.
     */
    public static CabsUserLocation getCabsUserLocationFromAddress(LocationResponse address,
                                                                  LocationType locationType,
                                                                  boolean isFavorite) {
        return CabsUserLocation.newBuilder()
                .addAllAddressComponents(address.getAddressComponentsList())
                .setFormattedAddress(address.getFormattedAddress())
                .setLatitude(CabsUtils.getDoubleToEightDecimalPlaces(address.getLatitude()))
                .setLongitude(CabsUtils.getDoubleToEightDecimalPlaces(address.getLongitude()))
                .setCountry(address.getCountry())
                .setCountryCode(address.getCountryCode())
                .setLocality(address.getLocality())
                .setPlaceId(address.getPlaceId())
                .setLocationType(locationType)
                .setIsFavorite(isFavorite)
                .build();
    }

    public static CabsPopupData getPopupData(CabsErrorHandlingDetails errorDetails,
                                             String defaultDesc,
                                             boolean isDismissible) {
        CabsPopupData popupData = new CabsPopupData();
        popupData.isDismissible = isDismissible;
        popupData.title = errorDetails.getTitle();
        // A null or empty subtitle falls back to defaultDesc; for example, an empty subtitle with
        // defaultDesc "Try again" gives desc "Try again".
        popupData.desc = !BasicUtils.isNullOrEmpty(errorDetails.getSubtitle()) ?
                errorDetails.getSubtitle() : defaultDesc;
        popupData.imageUrl = errorDetails.getImageUrl();
        // No CTA options give an empty list, not null.
        popupData.ctaList = getLocalCtaList(errorDetails.getCtaOptionsList());
        return popupData;
    }

    public static CabsPopupData getPopupData(CabsErrorHandlingDetails errorDetails,
                                             boolean isDismissible) {
        // Uses an empty default, so a missing subtitle leaves the description empty.
        return getPopupData(errorDetails, "", isDismissible);
    }

    /**
     * Returns one CabsCTA per mapping in input order, and an empty list when the input is null or
     * empty.
     */
    private static List<CabsCTA> getLocalCtaList(List<CtaActionMapping> ctaActionMappings) {
        List<CabsCTA> ctas = new ArrayList<>();
        if (BasicUtils.isNullOrEmpty(ctaActionMappings)) {
            return ctas;
        }
        for (CtaActionMapping actionMapping : ctaActionMappings) {
            ctas.add(getCabsLocalCta(actionMapping));
        }

        return ctas;
    }

    private static CabsCTA getCabsLocalCta(CtaActionMapping actionMapping) {
        CabsCTA cabsCTA = new CabsCTA();
        cabsCTA.label = actionMapping.getCtaText();
        // The action type is converted from the enum's numeric wire value, unlike
        // getCabsCtaFromApi, which maps it to a string through getCtaAction.
        cabsCTA.actionType = CabsUtils.getLocalCtaActionType(actionMapping.getCtaActionType().getNumber());
        cabsCTA.deeplink = actionMapping.getDeepLink();
        cabsCTA.package_name = actionMapping.getPackageName();
        return cabsCTA;

    }

    /**
     * The name and location id come from the caller rather than from cabsUserLocation's own place
     * id, and the coordinates are copied without the eight-decimal rounding used elsewhere.
     */
    public static Location getLocationFromUserLocation(CabsUserLocation cabsUserLocation,
                                                       String name,
                                                       String placeId) {
        return Location.newBuilder()
                .setAccuracy(cabsUserLocation.getAccuracy())
                .setAddress(cabsUserLocation.getFormattedAddress())
                .setBearing(cabsUserLocation.getBearing())
                .setLatitude(cabsUserLocation.getLatitude())
                .setLongitude(cabsUserLocation.getLongitude())
                .setName(name)
                .setLocationId(placeId)
                .build();
    }

    /**
     * One RateCard per entry, in the set's iteration order; fareMap is iterated directly, so it
     * must be non-null.
     */
    @NonNull
    public static List<RateCard> getRateCards(Set<Map.Entry<String, String>> fareMap) {
        List<RateCard> rateCards = new ArrayList<>();
        for (Map.Entry<String, String> rateCard : fareMap) {
            rateCards.add(new RateCard(rateCard.getKey(), rateCard.getValue()));
        }
        return rateCards;
    }

    public static List<KeyValue> getPreviousCancelChargeList(List<PreviousCancellationCharge> preCancelChargesList) {
        List<KeyValue> keyValues = new ArrayList<>();
        for (PreviousCancellationCharge cancellationCharge : preCancelChargesList) {
            // The key is the booking id; the value joins the currency code and the trimmed amount
            // with no separator between them.
            KeyValue kv = new KeyValue(cancellationCharge.getBookingId(),
                    cancellationCharge.getCurrencyCode()
                            + CabsUtils.removeTrailingZeros(cancellationCharge.getAmount()));
            keyValues.add(kv);
        }
        return keyValues;
    }

    /**
     * Mappings whose type getCtaAction does not list are logged and skipped, so the result can be
     * shorter than the input; the input list must be non-null.
     */
    public static List<CabsCTA> getCabsCtaFromApi(List<CtaActionMapping> ctaActionMappingList) {
        List<CabsCTA> ctaList = new ArrayList<>();
        for (CtaActionMapping mapping : ctaActionMappingList) {
            String ctaAction = getCtaAction(mapping.getCtaActionType());
            if (ctaAction != null) {
                CabsCTA cabsCta = new CabsCTA(mapping.getCtaText(), ctaAction,
                        mapping.getPackageName(), mapping.getDeepLink());
                ctaList.add(cabsCta);
            } else {
                logException(new IllegalArgumentException("CTA action button is not match...."));
            }
        }
        return ctaList;
    }

    private static String getCtaAction(CtaActionType ctaActionType) {
        // Types with no listed case map to null, which the caller logs.
        switch (ctaActionType) {
            case CANCEL:
                return "cancel";
            case CANCEL_RIDE:
                return "cancel_ride";
            case SERVICE_SWITCH:
                return "service_switch";
            case RETRY:
                return "retry";
            case DEEP_LINK:
                return "deeplink";
            case BOOK_VIA_CAB_SCANNER:
                return "book_via_cab_scanner";
            case DO_NOT_CANCEL:
                return "do_not_cancel";
            // Several returned strings differ from the enum names: CHANGE_PICKUP_LOCATION gives
            // "change_pick" and TALK_TO_DRIVER gives "call_driver".
            case CHANGE_PICKUP_LOCATION:
                return "change_pick";
            case CHANGE_DROP_LOCATION:
                return "change_drop";
            case TALK_TO_DRIVER:
                return "call_driver";
            case PAYMENT:
                return "payment";
            case GET_USER_SURGE_CONFIRMATION:
                return "get_user_surge_confirmation";
            case REDIRECT_TO:
                return "redirect_to";
            default:
                return null;
        }
    }

    /**
     * Shared by getCabsCtaFromApi and the recent-search trimming, so their failures are reported
     * under TAG.
     */
    private static void logException(Throwable throwable) {
        CabsUtils.logException(TAG, throwable);
    }

    /**
     * categoryId is sent as the vendor id, and the seat count is sent as a decimal string, so 2
     * becomes "2". Pickup and drop coordinates are copied unrounded.
     */
    public static GetCabFareEstimatesRequest getFareEstimateRequest(CabsUserLocation pickup,
                                                                    CabsUserLocation drop,
                                                                    long categoryId,
                                                                    String productId,
                                                                    String productCategory,
                                                                    int seatsCount) {
        GetCabFareEstimatesRequest estimatesRequest = GetCabFareEstimatesRequest.newBuilder()
                .setVendorId(categoryId)
                .setCabProductId(productId)
                .setProductCategory(productCategory)
                .setSeatCount(String.valueOf(seatsCount))
                .setPickupLatitude(pickup.getLatitude())
                .setPickupLongitude(pickup.getLongitude())
                .setDropLatitude(drop.getLatitude())
                .setDropLongitude(drop.getLongitude())
                .build();
        // The whole request is logged through its protobuf toString.
        log("Fare estimate request " + estimatesRequest.toString());
        return estimatesRequest;
    }

    private static void log(String s) {
        CabsUtils.log(CabsMapperUtil.class, s);
    }

    /**
     * Only the options list is filled; the other fields keep their defaults.
     */
    public static CabsPaymentOptionsData getPaymentOptionData(CabEstimatesResult response) {
        CabsPaymentOptionsData data = new CabsPaymentOptionsData();
        data.options = getCabPaymentOptionsList(response.getPaymentMethodsList());
        return data;
    }

    private static List<CabsPaymentOptionItem> getCabPaymentOptionsList(@NonNull List<PaymentMethod> paymentMethods) {
        List<CabsPaymentOptionItem> payOptionList = new ArrayList<>();
        // Null or empty input still yields an empty list, despite the @NonNull annotation.
        if (BasicUtils.isNullOrEmpty(paymentMethods)) {
            return payOptionList;
        }
        for (PaymentMethod method : paymentMethods) {
            payOptionList.add(getPaymentOptionItem(method));
        }
        return payOptionList;
    }

    private static CabsPaymentOptionItem getPaymentOptionItem(PaymentMethod method) {
        CabsPaymentOptionItem payOptionItem = new CabsPaymentOptionItem();
        payOptionItem.id = method.getPaymentMethodId();
        payOptionItem.logoUrl = method.getImageUrl();
        // Mirrors the server's default flag per method; nothing here makes sure exactly one option
        // ends up selected.
        payOptionItem.isSelected = method.getIsDefault();
        payOptionItem.type = method.getPaymentMethodType();
        payOptionItem.description = method.getDescription();
        return payOptionItem;
    }

    /**
     * Coordinates are rounded first, then written as strings with String.valueOf, so a rounded
     * latitude of 12.5 is sent as "12.5".
     */
    public static UpdateUserBookingRequest getDropChangeRequest(long bookingId,
                                                                CabsUserLocation dropLocation) {
        return UpdateUserBookingRequest.newBuilder()
                .setBookingId(bookingId)
                .setDropLatitude(String.valueOf(CabsUtils.getDoubleToEightDecimalPlaces(dropLocation.getLatitude())))
                .setDropLongitude(String.valueOf(CabsUtils.getDoubleToEightDecimalPlaces(dropLocation.getLongitude())))
                .build();
    }

    public static CabsAmountToPayData getAmtToPayViewData(BookingDetails bookingDetails, boolean isSharable) {
        BookingFareDetails fareDetails = bookingDetails.getFareDetails();
        CabsAmountToPayData payData = new CabsAmountToPayData();
        // The payment method name passes through BasicUtils.toCamelCase before display.
        payData.paymentModeName = BasicUtils.toCamelCase(fareDetails.getPaymentMethod());
        payData.currency = fareDetails.getCurrencyCode();
        payData.amount = CabsUtils.getAmountWithOutDecimal(fareDetails.getPayableAmount());
        // seatCount is set only for sharable rides and is otherwise left at the model's default.
        if (isSharable) {
            payData.seatCount = bookingDetails.getSeatCount();
        }
        return payData;
    }

    public static CabsTravelWithBSData getTravelWithBSData(BookingDetails bookingDetails) {
        CabsTravelWithBSData data = new CabsTravelWithBSData();
        data.vendorId = bookingDetails.getCabVendorId();
        // One traveller per shared cab detail, in order, each with the rider's name and the same
        // fixed rider icon.
        data.travellers = getSharedRideMileStones(bookingDetails.getSharedCabDetailsList());
        return data;
    }

    private static List<SharedRideMileStones> getSharedRideMileStones(List<SharedCabDetails> sharedCabDetailsList) {
        List<SharedRideMileStones> sharedRideMileStonesList = new ArrayList<>();
        for (SharedCabDetails details : sharedCabDetailsList) {
            sharedRideMileStonesList.add(new SharedRideMileStones(details.getRiderName(), R.drawable.nu_ic_rider_blue));
        }
        return sharedRideMileStonesList;
    }

    // Maps a vendor name to its id; unknown names give -1.
    public static int getVendorIdFromName(String vendorName) {
        // Matching is exact and case-sensitive, so "Ola" gives -1, and a null name throws
        // NullPointerException from the string switch; getVendorName is the reverse mapping.
        switch (vendorName) {
            case "ola":
                return 1;

            case "uber":
                return 2;
        }
        return -1;
    }

    public static List<LocationIdentifier> getLocationIdentifierList(List<LatLng> travelLatLngs) {
        List<LocationIdentifier> list = new ArrayList<>();
        // Null or empty input gives an empty list; otherwise there is one identifier per point, in
        // order.
        if (BasicUtils.isNullOrEmpty(travelLatLngs)) {
            return list;
        }

        for (LatLng latLng : travelLatLngs) {
            list.add(getLocationIdentifier(latLng));
        }
        return list;
    }

    public static LocationIdentifier getLocationIdentifier(LatLng latLng) {
        // Only the geolocation is set, and it is built from the point's latitude and longitude.
        return LocationIdentifier.newBuilder()
                .setGeolocation(Geolocation.newBuilder()
                        .setLatitude(latLng.latitude)
                        .setLongitude(latLng.longitude)).build();
    }

    /**
     * Each kept entry's stored bytes are turned back into a model object by
     * CommonUtils.getDataObjectFromByteArray; recentSearches must be non-null, because its size is
     * read before trimming.
     */
    public static List<com.ralnotec.cabs.model.RecentSearch> getRecentSearchList(List<RecentSearch> recentSearches,
                                                                               int recentSearchCount) {
        List<com.ralnotec.cabs.model.RecentSearch> searches = new ArrayList<>();
        // At most the count is kept; each kept entry is rebuilt from its stored bytes.
        for (RecentSearch rs : getRecentSearchMaxEntriesAllowed(recentSearches, recentSearchCount)) {
            searches.add(CommonUtils.getDataObjectFromByteArray(rs.categoryData));
        }
        return searches;
    }

    // Lists with more than max entries are cut down to max; on failure the full list is returned.
    private static List<RecentSearch> getRecentSearchMaxEntriesAllowed(List<RecentSearch> recentSearchList, int max) {
        // For example, 8 entries with max 5 keep the first 5. subList returns a view of the given
        // list, not a copy.
        if (recentSearchList.size() > max) {
            // A negative max makes subList throw; for example, 3 entries with max -1 log the error
            // and return all 3 entries. A max of 0 gives an empty list.
            try {
                return recentSearchList.subList(0, max);
            } catch (Exception e) {
                logException(e);
            }
        }
        return recentSearchList;
    }

    @NonNull
    public static List<AutoCompleteData> getAutoCompleteDataListFromResponse(Set<Map.Entry<String, String>> predMaps) {
        List<AutoCompleteData> autoCompleteData = new ArrayList<>();
        for (Map.Entry<String, String> map : predMaps) {
            autoCompleteData.add(getAutoCompleteDataItem(map));
        }
        return autoCompleteData;
    }

    /**
     * The key becomes the place id. The value is split only at its first comma, so "A, B, C" gives
     * name "A" and address "B, C". Only the address is trimmed. A value with no comma, or with
     * nothing after the comma, as in "A,", leaves the address unset.
     */
    private static AutoCompleteData getAutoCompleteDataItem(Map.Entry<String, String> entry) {
        AutoCompleteData autoCompleteData = new AutoCompleteData();
        autoCompleteData.placeId = entry.getKey();
        String placeName = entry.getValue();
        if (!BasicUtils.isNullOrEmpty(placeName)) {
            String[] array = placeName.split(",", 2);
            autoCompleteData.placeName = array[0];
            if (array.length > 1 && !BasicUtils.isNullOrEmpty(array[1])) {
                autoCompleteData.placeAddress = array[1].trim();
            }
        }
        return autoCompleteData;
    }

    public static FavoriteItem getFavoriteItem(com.ralnotec.cabs.model.RecentSearch recentSearch) {
        FavoriteItem favoriteItem = new FavoriteItem();
        // Favorites made from recent searches start with an empty name and the type "other".
        favoriteItem.name = "";
        favoriteItem.type = "other";
        favoriteItem.address = recentSearch.address;
        favoriteItem.latitude = recentSearch.latitude;
        favoriteItem.longitude = recentSearch.longitude;
        try {
            // A numeric place id such as "42" becomes 42, while a non-numeric or null id fails to
            // parse and gives 0.
            favoriteItem.id = Long.parseLong(recentSearch.place_id);
        } catch (Exception e) {
            favoriteItem.id = 0L;
        }
        return favoriteItem;
    }

    public static LatLng getLatLng(Geolocation geolocation) {
        return new LatLng(geolocation.getLatitude(), geolocation.getLongitude());
    }

    /**
     * Joins the step count and total distance with the first and last step points.
     */
    public static String getLogString(DirectionsResponse directionsResponse) {
        return "directionData: " + getSizeDistanceString(directionsResponse) + getSrcDesLogString(directionsResponse);
    }

    private static String getSrcDesLogString(DirectionsResponse directionsResponse) {
        // Needs at least one step, because getSteps(0) is read unconditionally; with a single step
        // the start and end are the same point.
        Geolocation startLoc = directionsResponse.getSteps(0);
        Geolocation endLoc = directionsResponse.getSteps(directionsResponse.getStepsCount() - 1);
        return " [src, des]: [ " + getLatLngString(startLoc) + " , " + getLatLngString(endLoc) + " ] ";
    }

    private static String getSizeDistanceString(DirectionsResponse directionsResponse) {
        return " [size, distance]: [ " + directionsResponse.getStepsList().size() + " , "
                + directionsResponse.getTotalDistance() + " ] ";
    }

    /**
     * Used for any point, not only start points, and produces " latlng:" followed by latitude and
     * longitude separated by a comma.
     */
    public static String getLatLngString(Geolocation startLoc) {
        return " latlng:"
                + startLoc.getLatitude() + "," + startLoc.getLongitude();
    }

    /**
     * Returns false when either argument or the picker's response data is null.
     */
    public static boolean isSameLocation(CabsUserLocation userLocation,
                                         CabsLocationPickerData cabsLocationPickerData) {
        if (userLocation == null || cabsLocationPickerData == null
                || cabsLocationPickerData.getResponseData() == null) {
            return false;
        }
        // The distance is cast to int, which truncates toward zero, so a distance of 0.9 counts as
        // the same place and 1.0 does not.
        return ((int) MapUtils.distanceBetweenLatLng(cabsLocationPickerData
                .getResponseData().getLocation(), userLocation)) == 0;
    }

    /**
     * Ignores every field of the drop location except its latitude and longitude.
     */
    public static LatLng getDropLatLng(BookingDetails bookingDetails) {
        Location dropLocation = bookingDetails.getDropLocation();
        return new LatLng(dropLocation.getLatitude(), dropLocation.getLongitude());
    }

    /**
     * Unknown ids give null here; getVendorNameFromId maps the same ids but returns an empty
     * string instead.
     */
    @Nullable
    public static String getVendorName(int vendorId) {
        switch (vendorId) {
            case 1:
                return "ola";
            case 2:
                return "uber";
            default:
                return null;
        }
    }

    /**
     * Same mapping as getVendorName, but unknown ids give "" instead of null, so callers can
     * concatenate the result without a null check.
     */
    public static String getVendorNameFromId(int vendorId) {
        switch (vendorId) {
            case 1:
                return "ola";
            case 2:
                return "uber";
            default:
                return "";
        }
    }
}
