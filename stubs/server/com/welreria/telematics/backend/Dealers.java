/*
 * Each of the four request paths registered at construction rereads dealers.tsv through all(),
 * which turns every row into a Dealer and parses columns 9 and 10 as latitude and longitude.
 * cityList collects distinct provinces, or one province's cities, in file order. listDealerInfo
 * filters by city and pages with number(), which falls back to its default unless the text is one
 * to six digits above zero; pageNumber 2 with pageSize 100 skips the first 100 matches. byCity and
 * byLocation shape dealers through station(). byLocation sorts by haversine distance on a 6371 km
 * sphere and sends that distance rounded to whole metres. find, a linear scan, also serves Orders.
 */
package com.welreria.telematics.backend;

import com.welreria.telematics.backend.Backend.Call;
import com.welreria.telematics.backend.Backend.Reply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's backend: the dealers (repair stations) of dealers.tsv, for the
 * maintenance log's province, city and dealer pickers and for the repair-station list, by city or
 * nearest first from the position sent. The rows are read on each request.
 */
final class Dealers {

    /** One row of dealers.tsv. */
    static final class Dealer {
        final String code;
        final String fullName;
        final String shortName;
        final String province;
        final String city;
        final String address;
        final String hotLine;
        final String brands;
        final String booking;
        final double lat;
        final double lng;

        Dealer(String[] row) {
            code = row[0];
            fullName = row[1];
            shortName = row[2];
            province = row[3];
            city = row[4];
            address = row[5];
            hotLine = row[6];
            brands = row[7];
            booking = row[8];
            lat = Double.parseDouble(row[9]);
            lng = Double.parseDouble(row[10]);
        }
    }

    private final Server server;

    Dealers(Server server) {
        this.server = server;
        server.on("maintain/dealerInfo/findDealerCityList.do", this::cityList);
        server.on("maintain/dealerInfo/listDealerInfo.do", this::listDealerInfo);
        server.on("appointment/searchDealerInfoListByParam.do", this::byCity);
        server.on("appointment/searchDealerInfoListByLocation.do", this::byLocation);
    }

    List<Dealer> all() throws IOException {
        List<Dealer> dealers = new ArrayList<Dealer>();
        for (String[] row : server.rows("dealers.tsv")) {
            dealers.add(new Dealer(row));
        }
        return dealers;
    }

    /** The dealer with this code, or null. */
    Dealer find(String code) throws IOException {
        for (Dealer dealer : all()) {
            if (dealer.code.equals(code)) {
                return dealer;
            }
        }
        return null;
    }

    /** The provinces that have dealers, or the cities of the province named; as the text of a JSON array. */
    private Reply cityList(Call call) throws Exception {
        String province = call.get("provinceName");
        Set<String> names = new LinkedHashSet<String>();
        for (Dealer dealer : all()) {
            if (province.isEmpty()) {
                names.add(dealer.province);
            } else if (dealer.province.equals(province)) {
                names.add(dealer.city);
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("lsDealerCity", new JSONArray(names).toString()));
    }

    /** The dealers of the city, a page of pageSize from pageNumber 1 on. */
    private Reply listDealerInfo(Call call) throws Exception {
        int size = number(call.get("pageSize"), 100);
        int from = (number(call.get("pageNumber"), 1) - 1) * size;
        JSONArray list = new JSONArray();
        int index = 0;
        for (Dealer dealer : all()) {
            if (dealer.city.equals(call.get("city")) && index++ >= from && list.length() < size) {
                JSONObject location = new JSONObject().put("lat", String.valueOf(dealer.lat)).put("lng", String.valueOf(dealer.lng));
                list.put(new JSONObject().put("id", dealer.code).put("dealerCode", dealer.code).put("dealerName", dealer.fullName)
                        .put("shortName", dealer.shortName).put("province", dealer.province).put("city", dealer.city)
                        .put("address", dealer.address).put("telephone", dealer.hotLine).put("isValid", "1")
                        .put("bd09Location", location));
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("dealerInfoList", list));
    }

    private Reply byCity(Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (Dealer dealer : all()) {
            if (dealer.city.equals(call.get("city"))) {
                list.put(station(dealer, null));
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("resultList", list));
    }

    /** Every dealer, nearest first from lat and lng, with its distance in metres. */
    private Reply byLocation(Call call) throws Exception {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(call.get("lat"));
            lng = Double.parseDouble(call.get("lng"));
        } catch (NumberFormatException e) {
            return Reply.json(new JSONObject().put("errorMessage", "位置信息有误"));
        }
        List<Dealer> dealers = all();
        dealers.sort(Comparator.comparingDouble(dealer -> distance(lat, lng, dealer)));
        JSONArray list = new JSONArray();
        for (Dealer dealer : dealers) {
            list.put(station(dealer, String.valueOf(Math.round(distance(lat, lng, dealer)))));
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("resultList", list));
    }

    /** A dealer as the repair-station list reads it. */
    private static JSONObject station(Dealer dealer, String distance) throws Exception {
        return new JSONObject().put("ascCode", dealer.code).put("ascFullname", dealer.fullName).put("ascName", dealer.shortName)
                .put("province", dealer.province).put("city", dealer.city).put("companyAddress", dealer.address)
                .put("hotLine", dealer.hotLine).put("supportBrand", dealer.brands).put("maintenanceBooking", dealer.booking)
                .put("positionBd09", new JSONObject().put("lat", String.valueOf(dealer.lat)).put("lng", String.valueOf(dealer.lng)))
                .putOpt("distance", distance);
    }

    /** The great-circle distance in metres from the position to the dealer. */
    private static double distance(double lat, double lng, Dealer dealer) {
        double dLat = Math.toRadians(dealer.lat - lat);
        double dLng = Math.toRadians(dealer.lng - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(dealer.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static int number(String text, int otherwise) {
        return text.matches("\\d{1,6}") && Integer.parseInt(text) > 0 ? Integer.parseInt(text) : otherwise;
    }
}
