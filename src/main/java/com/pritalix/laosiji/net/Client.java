/*
 * Every public method here makes one blocking call to the remote service and turns the reply into
 * typed data objects. The request JSON comes from API, is posted with Http.doPost using the WAP
 * flag from Function.isCMWAP, and the reply bytes are decoded as UTF-8. getStatus then reads the
 * shared root.head envelope into a Status. Only a head code of 0 lets the method parse root.body
 * into ResultData.list or ListData. Private parse helpers are shared: weather, oil, limits and
 * PM2.5 parsing serve both the single calls and the combined getDriversall, while the product and
 * order parsers serve every insurance call. A separate form-post path runs SendHttpReq, then
 * BuilParam, then GetSortParamList, then getJson, and returns raw text.
 */
package com.pritalix.laosiji.net;

import android.content.Context;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.Http;
import com.pritalix.laosiji.common.PushSharePreference;
import com.pritalix.laosiji.data.BXClassData;
import com.pritalix.laosiji.data.BXIndemnityData;
import com.pritalix.laosiji.data.BXOrderData;
import com.pritalix.laosiji.data.BXOrderDataForELink;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.DaijiaData;
import com.pritalix.laosiji.data.DynamicModuleData;
import com.pritalix.laosiji.data.FreeOderPayResult;
import com.pritalix.laosiji.data.HelpData;
import com.pritalix.laosiji.data.HttpStatus;
import com.pritalix.laosiji.data.ItemValue;
import com.pritalix.laosiji.data.JingpinData;
import com.pritalix.laosiji.data.LimitsData;
import com.pritalix.laosiji.data.ListData;
import com.pritalix.laosiji.data.NewsData;
import com.pritalix.laosiji.data.Pm25Data;
import com.pritalix.laosiji.data.ReqParam;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.Status;
import com.pritalix.laosiji.data.ToilData;
import com.pritalix.laosiji.data.UpdateData;
import com.pritalix.laosiji.data.UserInfo;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.data.WZCityData;
import com.pritalix.laosiji.data.WZUIData;
import com.pritalix.laosiji.data.WeatherData;

import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state except paramMap, which only the form-post path uses. One instance can
 * therefore serve any sequence of JSON calls. Each call blocks its caller until the post and its
 * parsing finish.
 */
public class Client {
    private static final String LOG_TAG = "Client";

    /**
     * Every JSON reply is expected to look like {"root":{"head":{...},"body":...}}. getStatus
     * reads head, and each caller reads body, either as an object or as an array depending on the
     * call.
     */
    private final String ROOT = "root";
    private final String HEAD = "head";
    private final String BODY = "body";
    /**
     * Status code set by getStatus when a 200 reply cannot be read down to root.head code and
     * text. The catch blocks also force it on purpose by passing an empty string, because new
     * JSONObject("") always throws.
     */
    private final int ERRDATA = -10000;
    /**
     * Status code set by getStatus when the HTTP code is not 200 or the reply string is null. It
     * is kept distinct from ERRDATA so callers can tell transport failures from bad content.
     */
    private final int ERRNET = -10001;

    /**
     * Result list holds a single Integer flag, taken from body.flag. It defaults to 1 when the key
     * is absent or JSON null. Example: body {"flag":0} gives list [0], and body {} gives [1].
     */
    public ResultData init(Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getInitJson(ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        // Only a 200 reply is decoded. Any other code goes straight to the ERRNET status, and the
        // numeric code is kept in status.httpCode.
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                // getStatus parses the whole reply once just to read the head, and the body is
                // parsed again below only when the code is 0. On a nonzero code, data.list is not
                // assigned in this method.
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);

                    List<Integer> _list = new ArrayList<Integer>();
                    _list.add(body.isNull("flag") ? 1 : body.getInt("flag"));
                    data.list = _list;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Re-running getStatus on an empty string replaces a status that may already be 0
                // with ERRDATA. A reply with a good head but an unreadable body therefore still
                // reports failure.
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            // A null string makes getStatus take its network-error branch, whatever the HTTP code
            // was.
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Body is a single flat object describing six days, and parseWaetherList turns it into six
     * WeatherData entries. The list stays null when the body's text is 40 characters or fewer.
     */
    public ResultData getWeather(int cid, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getWeatherJson(cid, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);
                    // Missing individual keys become empty strings inside each WeatherData. They
                    // do not fail the call.
                    data.list = parseWaetherList(body);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Body is one object holding a date and four price keys. parseToilList wraps it in a
     * one-element list with prices formatted to two decimals.
     */
    public ResultData getToil(int pid , Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getToilJson(pid, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);
                    data.list = parseToilList(body);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Body holds up to seven numbered d/v pairs. parseLimitsList keeps only the pairs whose v key
     * has a value, in numeric order.
     */
    public ResultData getLimits(int cid, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getLimitsJson(cid, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);
                    data.list = parseLimitsList(body);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * One request returns weather, oil and limits together as a three-object body array. Two more
     * blocking requests then fetch the getDaijia and getPortData lists. The result list has fixed
     * positions: 0 weather list, 1 oil list, 2 limits list, 3 Pm25Data, 4 daijia list, 5 port-data
     * list. Callers read by index, so this order must not change.
     */
    public ResultData getDriversall(int pid, int cid, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getDriversallJson(pid, cid, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    List _list = new ArrayList();
                    JSONObject obj = new JSONObject(json);
                    // Here root.body is an array, not an object. A body that is an object makes
                    // getJSONArray throw, and the broad catch below turns that into ERRDATA.
                    JSONArray list = obj.getJSONObject(ROOT).getJSONArray(BODY);
                    // An array of two elements or fewer gives a null list while the status still
                    // reports success. Callers must check the list for null as well as the code.
                    if (list != null && list.length() > 2) {
                        // The casts assume each element is a JSON object. A non-object element
                        // raises ClassCastException, which only the catch-all Exception handler of
                        // this method catches.
                        JSONObject weather = (JSONObject) list.get(0);
                        JSONObject toil = (JSONObject) list.get(1);
                        JSONObject limits = (JSONObject) list.get(2);

                        _list.add(parseWaetherList(weather));
                        _list.add(parseToilList(toil));
                        _list.add(parseLimitsList(limits));
                        // PM2.5 values are read from the same weather object at index 0, and the
                        // requested cid is stamped on them. When neither pm25 nor apm25 is
                        // present, position 3 holds null.
                        _list.add(parsePm25(weather, cid));
                        // Failures in these nested requests do not fail this call. They leave null
                        // at positions 4 and 5, because both helpers return null on network
                        // errors, decoding errors or a nonzero head code.
                        _list.add(getDaijia(cid, ctx));
                        
                        _list.add(getPortData(cid, ctx));
                    } else {
                        _list = null;
                    }
                    data.list = _list;

                    // 最后更新时间
                    PushSharePreference share = new PushSharePreference(ctx);
                    // The time is recorded for this cid whenever the head code is 0, even when the
                    // body array was too short and the list became null.
                    share.setWeatherUpdateTime(cid, Function.getCurrDate("yyyy-MM-dd HH:mm"));

                }
            } catch (Exception e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Result list holds one UpdateData built from body keys flag, version, url and text. The flag
     * defaults to 0 and the strings default to empty. A nonzero head code sets the list to null
     * explicitly.
     */
    public ResultData getSoftUpdate(Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getUpdateJson(ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);

                    List<UpdateData> _list = new ArrayList<UpdateData>();
                    UpdateData item = new UpdateData();
                    // The default here is 0, unlike init and submitFeedback, whose flag defaults
                    // to 1.
                    item.flag = body.isNull("flag") ? 0 : body.getInt("flag");
                    item.version = body.isNull("version") ? "" : body.getString("version");
                    item.url = body.isNull("url") ? "" : body.getString("url");
                    item.text = body.isNull("text") ? "" : body.getString("text");

                    _list.add(item);

                    data.list = _list;
                } else {
                    data.list = null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Sends the code, text and contact values through API.getFeedbackJson. The reply is reduced to
     * a single Integer flag with default 1, the same shape init returns.
     */
    public ResultData submitFeedback(int code, String c, String contact, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getFeedbackJson(code, c, contact, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);

                    List<Integer> _list = new ArrayList<Integer>();
                    _list.add(body.isNull("flag") ? 1 : body.getInt("flag"));
                    data.list = _list;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Builds up to seven LimitsData items from keys d1/v1 through d7/v7. A pair is added only when
     * its v key holds a non-null value, so gaps are skipped and order follows the key numbers.
     * Example: body {"d1":"a","v1":"x","v3":"y"} gives two items, ("a","x") and ("","y"). A null
     * body returns null, an empty object returns an empty list, and a JSONException keeps the
     * items already added.
     */
    private List<LimitsData> parseLimitsList(JSONObject body) {
        List<LimitsData> list = null;
        if (body != null) {
            list = new ArrayList<LimitsData>();
            try {
                LimitsData item1 = new LimitsData();
                // Only the v key decides whether a pair is kept. A missing d key just yields an
                // empty date string.
                if (!body.isNull("v1")) {
                    item1.date = body.isNull("d1") ? "" : body.getString("d1");
                    item1.value = body.isNull("v1") ? "" : body.getString("v1");
                    list.add(item1);
                }

                LimitsData item2 = new LimitsData();
                if (!body.isNull("v2")) {
                    item2.date = body.isNull("d2") ? "" : body.getString("d2");
                    item2.value = body.isNull("v2") ? "" : body.getString("v2");
                    list.add(item2);
                }
                // Each of the seven blocks follows the same pattern. A new pair d8/v8 would need
                // another block added here in the same style.
                LimitsData item3 = new LimitsData();
                if (!body.isNull("v3")) {
                    item3.date = body.isNull("d3") ? "" : body.getString("d3");
                    item3.value = body.isNull("v3") ? "" : body.getString("v3");
                    list.add(item3);
                }
                LimitsData item4 = new LimitsData();
                if (!body.isNull("v4")) {
                    item4.date = body.isNull("d4") ? "" : body.getString("d4");
                    item4.value = body.isNull("v4") ? "" : body.getString("v4");
                    list.add(item4);
                }
                LimitsData item5 = new LimitsData();
                if (!body.isNull("v5")) {
                    item5.date = body.isNull("d5") ? "" : body.getString("d5");
                    item5.value = body.isNull("v5") ? "" : body.getString("v5");
                    list.add(item5);
                }
                LimitsData item6 = new LimitsData();
                if (!body.isNull("v6")) {
                    item6.date = body.isNull("d6") ? "" : body.getString("d6");
                    item6.value = body.isNull("v6") ? "" : body.getString("v6");
                    list.add(item6);
                }
                LimitsData item7 = new LimitsData();
                if (!body.isNull("v7")) {
                    item7.date = body.isNull("d7") ? "" : body.getString("d7");
                    item7.value = body.isNull("v7") ? "" : body.getString("v7");
                    list.add(item7);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns a one-element list with the date and the four o-prefixed price strings. Each price
     * goes through its own try block, so a bad price falls back to raw text without losing the
     * others. A null body gives null. A JSONException on the date leaves the list empty, because
     * the add comes last.
     */
    private List<ToilData> parseToilList(JSONObject body) {
        List<ToilData> list = null;
        if (body != null) {
            list = new ArrayList<ToilData>();
            try {
                ToilData toil = new ToilData();
                toil.date = body.isNull("date") ? "" : body.getString("date");
                try {
                    // getDouble also accepts numeric strings, and DecimalFormat("0.00") rounds to
                    // two places. Example: 7.5 becomes "7.50" and 7.456 becomes "7.46". The
                    // separator follows the device's default locale.
                    toil.o90 = body.isNull("o90") ? "" : new DecimalFormat("0.00").format(body.getDouble("o90"));
                } catch (Exception e) {
                    // Reached when the value is not numeric, in which case the raw string is kept
                    // unchanged. A JSON null was already handled by the isNull test.
                    toil.o90 = body.isNull("o90") ? "" : body.getString("o90");
                }
                try {
                    toil.o93 = body.isNull("o93") ? "" : new DecimalFormat("0.00").format(body.getDouble("o93"));
                } catch (Exception e) {
                    toil.o93 = body.isNull("o93") ? "" : body.getString("o93");
                }
                try {
                    toil.o97 = body.isNull("o97") ? "" : new DecimalFormat("0.00").format(body.getDouble("o97"));
                } catch (Exception e) {
                    toil.o97 = body.isNull("o97") ? "" : body.getString("o97");
                }
                try {
                    toil.o0 = body.isNull("o0") ? "" : new DecimalFormat("0.00").format(body.getDouble("o0"));
                } catch (Exception e) {
                    toil.o0 = body.isNull("o0") ? "" : body.getString("o0");
                }
                list.add(toil);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns null when the body is null, when both pm25 and apm25 are missing or null, or when
     * any read throws. Otherwise the ints default to -1 and the strings to empty. Example:
     * {"pm25":80} gives pm25 80, with aqi, apm25 and aaqi all -1.
     */
    private Pm25Data parsePm25(JSONObject body, int cid) {
        Pm25Data data = null;
        if (body != null) {
            data = new Pm25Data();
            try {
                if (body.isNull("pm25") && body.isNull("apm25")) {
                    data = null;
                } else {
                    data.cid = cid;
                    data.date = body.isNull("date") ? "" : body.getString("date");
                    // getInt truncates fractional numbers and converts numeric strings. A
                    // non-numeric string throws, and the whole object is then dropped as null.
                    data.pm25 = body.isNull("pm25") ? -1 : body.getInt("pm25");
                    data.aqi = body.isNull("aqi") ? -1 : body.getInt("aqi");
                    data.air = body.isNull("air") ? "" : body.getString("air");
                    data.apm25 = body.isNull("apm25") ? -1 : body.getInt("apm25");
                    data.aaqi = body.isNull("aaqi") ? -1 : body.getInt("aaqi");
                    data.aair = body.isNull("aair") ? "" : body.getString("aair");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                data = null;
            }
        }
        return data;
    }

    /**
     * Expands one flat body into six WeatherData: the base date and the five following days. Days
     * one and two use fx and index keys, while days three to six use wind keys with the fl text
     * removed. Image keys run in pairs: day n uses img(2n-1) and img(2n), with matching img_title
     * keys. A body whose text is 40 characters or fewer, or a null body, yields null. A
     * JSONException keeps the days already added.
     */
    private List<WeatherData> parseWaetherList(JSONObject body) {
        List<WeatherData> _list = null;
        if (body != null && body.toString().length() > 40) {
            _list = new ArrayList<WeatherData>();
            try {
                WeatherData w1 = new WeatherData();
                w1.date = body.isNull("date") ? "" : body.getString("date");
                w1.temp = body.isNull("temp1") ? "" : body.getString("temp1");
                w1.weather = body.isNull("w1") ? "" : body.getString("w1");
                w1.img1 = body.isNull("img1") ? "" : body.getString("img1");
                w1.img2 = body.isNull("img2") ? "" : body.getString("img2");
                w1.img1_title = body.isNull("img_title1") ? "" : body.getString("img_title1");
                w1.img2_title = body.isNull("img_title2") ? "" : body.getString("img_title2");
                w1.wind = body.isNull("fx1") ? "" : body.getString("fx1");
                w1.fl = body.isNull("fl1") ? "" : body.getString("fl1");
                w1.xc = body.isNull("index_xc") ? "" : body.getString("index_xc");

                _list.add(w1);

                WeatherData w2 = new WeatherData();
                // Later dates are derived by passing the base date and an offset of 1 to 5 to
                // Function.addDate. They are never read from the body, so only the base date key
                // matters.
                w2.date = body.isNull("date") ? "" : Function.addDate(body.getString("date"), 1);
                w2.temp = body.isNull("temp2") ? "" : body.getString("temp2");
                w2.weather = body.isNull("w2") ? "" : body.getString("w2");
                w2.img1 = body.isNull("img3") ? "" : body.getString("img3");
                w2.img2 = body.isNull("img4") ? "" : body.getString("img4");
                w2.img1_title = body.isNull("img_title3") ? "" : body.getString("img_title3");
                w2.img2_title = body.isNull("img_title4") ? "" : body.getString("img_title4");
                w2.wind = body.isNull("fx2") ? "" : body.getString("fx2");
                w2.fl = body.isNull("fl2") ? "" : body.getString("fl2");
                w2.xc = body.isNull("index48_xc") ? "" : body.getString("index48_xc");

                _list.add(w2);

                WeatherData w3 = new WeatherData();
                w3.date = body.isNull("date") ? "" : Function.addDate(body.getString("date"), 2);
                w3.temp = body.isNull("temp3") ? "" : body.getString("temp3");
                w3.weather = body.isNull("w3") ? "" : body.getString("w3");
                w3.img1 = body.isNull("img5") ? "" : body.getString("img5");
                w3.img2 = body.isNull("img6") ? "" : body.getString("img6");
                w3.img1_title = body.isNull("img_title5") ? "" : body.getString("img_title5");
                w3.img2_title = body.isNull("img_title6") ? "" : body.getString("img_title6");
                w3.wind = body.isNull("wind3") ? "" : body.getString("wind3");
                w3.fl = body.isNull("fl3") ? "" : body.getString("fl3");
                // Days three to six carry a null xc, while days one and two carry a string. Code
                // that reads xc must allow for null.
                w3.xc = null;
                // Removes every occurrence of the fl text from the wind text. Example: wind "NE
                // 3-4" with fl "3-4" becomes "NE ". An empty fl leaves wind unchanged.
                w3.wind = w3.wind.replace(w3.fl, "");
                _list.add(w3);

                WeatherData w4 = new WeatherData();
                w4.date = body.isNull("date") ? "" : Function.addDate(body.getString("date"), 3);
                w4.temp = body.isNull("temp4") ? "" : body.getString("temp4");
                w4.weather = body.isNull("w4") ? "" : body.getString("w4");
                w4.img1 = body.isNull("img7") ? "" : body.getString("img7");
                w4.img2 = body.isNull("img8") ? "" : body.getString("img8");
                w4.img1_title = body.isNull("img_title7") ? "" : body.getString("img_title7");
                w4.img2_title = body.isNull("img_title8") ? "" : body.getString("img_title8");
                w4.wind = body.isNull("wind4") ? "" : body.getString("wind4");
                w4.fl = body.isNull("fl4") ? "" : body.getString("fl4");
                w4.xc = null;
                w4.wind = w4.wind.replace(w4.fl, "");
                _list.add(w4);

                WeatherData w5 = new WeatherData();
                w5.date = body.isNull("date") ? "" : Function.addDate(body.getString("date"), 4);
                w5.temp = body.isNull("temp5") ? "" : body.getString("temp5");
                w5.weather = body.isNull("w5") ? "" : body.getString("w5");
                w5.img1 = body.isNull("img9") ? "" : body.getString("img9");
                w5.img2 = body.isNull("img10") ? "" : body.getString("img10");
                w5.img1_title = body.isNull("img_title9") ? "" : body.getString("img_title9");
                w5.img2_title = body.isNull("img_title10") ? "" : body.getString("img_title10");
                w5.wind = body.isNull("wind5") ? "" : body.getString("wind5");
                w5.fl = body.isNull("fl5") ? "" : body.getString("fl5");
                w5.xc = null;
                w5.wind = w5.wind.replace(w5.fl, "");
                _list.add(w5);

                WeatherData w6 = new WeatherData();
                w6.date = body.isNull("date") ? "" : Function.addDate(body.getString("date"), 5);
                w6.temp = body.isNull("temp6") ? "" : body.getString("temp6");
                w6.weather = body.isNull("w6") ? "" : body.getString("w6");
                w6.img1 = body.isNull("img11") ? "" : body.getString("img11");
                w6.img2 = body.isNull("img12") ? "" : body.getString("img12");
                w6.img1_title = body.isNull("img_title11") ? "" : body.getString("img_title11");
                w6.img2_title = body.isNull("img_title12") ? "" : body.getString("img_title12");
                w6.wind = body.isNull("wind6") ? "" : body.getString("wind6");
                w6.fl = body.isNull("fl6") ? "" : body.getString("fl6");
                w6.xc = null;
                w6.wind = w6.wind.replace(w6.fl, "");
                _list.add(w6);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return _list;
    }


    /**
     * Fetches one page of up to 100 help entries for the city through the news-list request, with
     * arguments 0, cid, 100 and 1. Fields are remapped: nid becomes sourceid, title becomes name,
     * subtitle becomes tel, and shortcontent becomes content. An empty data array gives an empty
     * list, but a missing data key throws and ends as ERRDATA.
     */
    public ResultData getHelpList(int cid, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getNewsListJson(0, cid, 100, 1, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONArray list = obj.getJSONObject(ROOT).getJSONObject(BODY).getJSONArray("data");

                    List<HelpData> clist = new ArrayList<HelpData>();
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            HelpData info = new HelpData();
                            info.sourceid = item.isNull("nid") ? 0 : item.getInt("nid");
                            info.cid = cid;
                            info.name = item.isNull("title") ? "" : item.getString("title");
                            info.tel = item.isNull("subtitle") ? "" : item.getString("subtitle");
                            info.content = item.isNull("shortcontent") ? "" : item.getString("shortcontent");

                            clist.add(info);
                        }
                    }
                    data.list = clist;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Used only by getDriversall, and returns the list itself rather than a ResultData. The Status
     * built here is never passed on. Callers see null for a network failure, a decode failure or a
     * nonzero head code, and a possibly empty list otherwise.
     */
    private List<DaijiaData> getDaijia(int cid, Context ctx) {
        List<DaijiaData> clist = null;
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getDaijiaJson(cid, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);
        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    // This reply's body is an array of entries. isrecommend defaults to 0 and nid
                    // to 0 when absent.
                    JSONArray list = obj.getJSONObject(ROOT).getJSONArray(BODY);

                    clist = new ArrayList<DaijiaData>();
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            DaijiaData info = new DaijiaData();
                            info.cid = cid;
                            info.sourceid = item.isNull("nid") ? 0 : item.getInt("nid");
                            info.title = item.isNull("title") ? "" : item.getString("title");
                            info.tel = item.isNull("tel") ? "" : item.getString("tel");
                            info.startprice = item.isNull("startprice") ? "" : item.getString("startprice");
                            info.servciearea = item.isNull("servciearea") ? "" : item.getString("servciearea");
                            info.isrecommend = item.isNull("isrecommend") ? 0 : item.getInt("isrecommend");

                            clist.add(info);
                        }
                    }
                    data.list = clist;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                clist = null;
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                clist = null;
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return clist;
    }

	/**
	 * Used only by getDriversall, it reads body[0] as an array holding an int tag at index 0 and a
	 * title at index 1. It produces at most one DynamicModuleData. Parsing does not depend on the
	 * head code: getStatus runs, but its result is not checked before the body is read.
	 */
	private List<DynamicModuleData> getPortData(int cid, Context ctx) {
		List<DynamicModuleData> clist = null;
		ResultData data = new ResultData();
		String url = "https://api.service.example/t/i.php";
		String post = API.getPortData(cid, ctx).toString();
		boolean isWAP = Function.isCMWAP(ctx);
		HttpStatus http = Http.doPost(url, post, isWAP);
		if (http.code == 200) {
			try {
				String json = new String(http.result, "UTF-8");
				data.status = getStatus(json, 200, ctx);
				// Drops anything in front of the first {"root" in the reply before parsing.
				// Example: "xx{\"root\":...}" is parsed from the opening brace onward.
				json = json.substring(json.indexOf("{\"root\""));
				JSONObject obj = new JSONObject(json);
				// The body is expected to be an array of arrays, and only the first inner array is
				// read. An empty inner array leaves an empty list.
				JSONArray list = obj.getJSONObject(ROOT).getJSONArray(BODY).getJSONArray(0);
				clist = new ArrayList<DynamicModuleData>();
				if (list != null && list.length() > 0) {

					DynamicModuleData info = new DynamicModuleData();
					info.tag = list.getInt(0);
					info.title = list.getString(1);
					clist.add(info);
				}
				data.list = clist;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				clist = null;
				data.status = getStatus("", 200, ctx);
			} catch (JSONException e) {
				e.printStackTrace();
				clist = null;
				data.status = getStatus("", 200, ctx);
			}
		} else {
			data.status = getStatus(null, http.code, ctx);
		}
		return clist;
	}



    /**
     * Result list holds one UserInfo. uid defaults to -1, sex defaults to 1, and every string
     * defaults to empty. The sessionid returned here is what the order calls below take as an
     * argument. A nonzero head code sets the list to null.
     */
    public ResultData Login(String user , String pwd , Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getLoginJson(user, pwd, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);

                    List<UserInfo> _list = new ArrayList<UserInfo>();
                    UserInfo info = new UserInfo();
                    info.uid = body.isNull("uid") ? -1 : body.getInt("uid");
                    info.mail = body.isNull("email") ? "" : body.getString("email");
                    info.mobile = body.isNull("mobile") ? "" : body.getString("mobile");
                    info.sessionid = body.isNull("sessionid") ? "" : body.getString("sessionid");
                    info.name = body.isNull("name") ? "" : body.getString("name");
                    info.card = body.isNull("card") ? "" : body.getString("card");
                    info.birthday = body.isNull("birthday") ? "" : body.getString("birthday");
                    info.sex = body.isNull("sex") ? 1 : body.getInt("sex");
                    info.address = body.isNull("address") ? "" : body.getString("address");
                    info.postcode = body.isNull("postcode") ? "" : body.getString("postcode");
                    info.nickname = body.isNull("nickname") ? "" : body.getString("nickname");
                    info.mail1 = body.isNull("email1") ? "" : body.getString("email1");
                    info.mobile1 = body.isNull("mobile1") ? "" : body.getString("mobile1");

                    _list.add(info);

                    data.list = _list;
                } else {
                    data.list = null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Builds UserInfo with exactly the same field mapping as Login. A field added to one copy must
     * be added to the other.
     */
    public ResultData Reg(String mail ,String mobile, String pwd, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getRegJson(mail, mobile, pwd, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);

                    List<UserInfo> _list = new ArrayList<UserInfo>();
                    UserInfo info = new UserInfo();
                    info.uid = body.isNull("uid") ? -1 : body.getInt("uid");
                    info.mail = body.isNull("email") ? "" : body.getString("email");
                    info.mobile = body.isNull("mobile") ? "" : body.getString("mobile");
                    info.sessionid = body.isNull("sessionid") ? "" : body.getString("sessionid");
                    info.name = body.isNull("name") ? "" : body.getString("name");
                    info.card = body.isNull("card") ? "" : body.getString("card");
                    info.birthday = body.isNull("birthday") ? "" : body.getString("birthday");
                    info.sex = body.isNull("sex") ? 1 : body.getInt("sex");
                    info.address = body.isNull("address") ? "" : body.getString("address");
                    info.postcode = body.isNull("postcode") ? "" : body.getString("postcode");
                    info.nickname = body.isNull("nickname") ? "" : body.getString("nickname");
                    info.mail1 = body.isNull("email1") ? "" : body.getString("email1");
                    info.mobile1 = body.isNull("mobile1") ? "" : body.getString("mobile1");

                    _list.add(info);

                    data.list = _list;
                } else {
                    data.list = null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Result list holds one Boolean from body.flag, defaulting to false when it is absent.
     * getBoolean also accepts the strings "true" and "false", in any letter case.
     */
    public ResultData ChangePwd(int uid ,String oldpwd, String newpwd, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getChangePwdJson(uid, oldpwd, newpwd, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);

                    List<Boolean> _list = new ArrayList<Boolean>();
                    _list.add(body.isNull("flag") ? false : body.getBoolean("flag"));
                    data.list = _list;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Maps each entry of body.data to a BXClassData. Ints default to -1 and strings to empty. The
     * catch-all Exception handler means any runtime failure while parsing also ends as ERRDATA.
     */
    public ResultData getBXClassList(Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getBXClassListJson(ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONArray list = obj.getJSONObject(ROOT).getJSONObject(BODY).getJSONArray("data");

                    List<BXClassData> clist = new ArrayList<BXClassData>();
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            BXClassData info = new BXClassData();
                            info.cid = item.isNull("cid") ? -1 : item.getInt("cid");
                            info.parentid = item.isNull("parentid") ? -1 : item.getInt("parentid");
                            info.code = item.isNull("code") ? "" : item.getString("code");
                            info.cname = item.isNull("cname") ? "" : item.getString("cname");
                            info.level = item.isNull("level") ? -1 : item.getInt("level");
                            info.url = item.isNull("url") ? "" : item.getString("url");
                            info.seq = item.isNull("seq") ? -1 : item.getInt("seq");
                            info.desc = item.isNull("desc") ? "" : item.getString("desc");
                            clist.add(info);
                        }
                    }
                    data.list = clist;
                }
            } catch (Exception e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Returns null for a null or empty JSON object and a filled BXProductData otherwise. The
     * caller decides what a null means: getProductList discards the whole list, while the other
     * callers keep the null entry. A JSONException stops parsing but still returns the partly
     * filled object, not null.
     */
    private BXProductData parseBXProduct(JSONObject item) {
        BXProductData info = null;
        if (item != null && item.length() > 0) {
            info = new BXProductData();
            try {
                info.id = item.isNull("id") ? -1 : item.getInt("id");
                info.status = item.isNull("status") ? 0 : item.getInt("status");
                info.proname = item.isNull("proname") ? "" : item.getString("proname");
                info.desc = item.isNull("desc") ? "" : item.getString("desc");
                info.cateid = item.isNull("cateid") ? -1 : item.getInt("cateid");
                info.type = item.isNull("type") ? -1 : item.getInt("type");
                info.sdate = item.isNull("sdate") ? -1 : item.getInt("sdate");
                info.crowd = item.isNull("crowd") ? "" : item.getString("crowd");
                info.pics = item.isNull("pics") ? "" : item.getString("pics");
                info.flag = item.isNull("flag") ? -1 : item.getInt("flag");
                info.fid = item.isNull("fid") ? -1 : item.getInt("fid");
                info.fix_name = item.isNull("fix_name") ? "" : item.getString("fix_name");
                info.fix_no_age = item.isNull("fix_no_age") ? -1 : item.getInt("fix_no_age");
                info.fix_age_start = item.isNull("fix_age_start") ? -1 : item.getInt("fix_age_start");
                info.fix_age_start_unit = item.isNull("fix_age_start_unit") ? -1 : item.getInt("fix_age_start_unit");
                info.fix_age_end = item.isNull("fix_age_end") ? -1 : item.getInt("fix_age_end");
                info.fix_age_end_unit = item.isNull("fix_age_end_unit") ? -1 : item.getInt("fix_age_end_unit");
                info.fix_job = item.isNull("fix_job") ? -1 : item.getInt("fix_job");
                info.fix_indemnify_value = item.isNull("fix_indemnify_value") ? -1 : item
                        .getInt("fix_indemnify_value");
                info.fix_indemnify_unit = item.isNull("fix_indemnify_unit") ? -1 : item.getInt("fix_indemnify_unit");
                info.fix_maxnum = item.isNull("fix_maxnum") ? -1 : item.getInt("fix_maxnum");
                // fix_money is read as a double, so -1 here means -1.0. getInt on the other
                // numeric fields truncates any fraction.
                info.fix_money = item.isNull("fix_money") ? -1 : item.getDouble("fix_money");
                info.catename = item.isNull("catename") ? "" : item.getString("catename");
                info.company_name = item.isNull("company_name") ? "" : item.getString("company_name");
                info.company_tel = item.isNull("company_tel") ? "" : item.getString("company_tel");
                info.company_bricfname = item.isNull("company_bricfname") ? "" : item.getString("company_bricfname");
                info.company_logo = item.isNull("company_logo") ? "" : item.getString("company_logo");
                info.count = item.isNull("count") ? 0 : item.getInt("count");

                // Uses has() instead of isNull(). A key present with JSON null makes getInt throw,
                // which ends parsing before indemnityList and extlist are set.
                if (item.has("free")) {
					info.isFree = item.getInt("free");
				} else {
					info.isFree = 0;
				}
                
                // A missing, null or empty indemnity array leaves indemnityList null, never an
                // empty list. Each element is mapped by its name, value and desc keys.
                if (item.isNull("indemnity")) {
                    info.indemnityList = null;
                } else {
                    JSONArray _list = item.getJSONArray("indemnity");
                    if (_list != null && _list.length() > 0) {
                        List<BXIndemnityData> list = new ArrayList<BXIndemnityData>();
                        for (int i = 0; i < _list.length(); i++) {
                            JSONObject obj = _list.getJSONObject(i);
                            BXIndemnityData _item = new BXIndemnityData();
                            _item.name = obj.isNull("name") ? "" : obj.getString("name");
                            _item.value = obj.isNull("value") ? "" : obj.getString("value");
                            _item.desc = obj.isNull("desc") ? "" : obj.getString("desc");

                            list.add(_item);
                        }
                        info.indemnityList = list;
                    } else {
                        info.indemnityList = null;
                    }
                }
                // Same null rule as indemnity. Here the name key becomes ItemValue.text and the
                // desc key becomes ItemValue.value.
                if (item.isNull("extlist")) {
                    info.extlist = null;
                } else {
                    JSONArray _list = item.getJSONArray("extlist");
                    if (_list != null && _list.length() > 0) {
                        List<ItemValue> list = new ArrayList<ItemValue>();
                        for (int i = 0; i < _list.length(); i++) {
                            JSONObject obj = _list.getJSONObject(i);
                            ItemValue _item = new ItemValue();
                            _item.text = obj.isNull("name") ? "" : obj.getString("name");
                            _item.value = obj.isNull("desc") ? "" : obj.getString("desc");

                            list.add(_item);
                        }
                        info.extlist = list;
                    } else {
                        info.extlist = null;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Returns null only for a null object. An empty object yields an order filled with defaults.
     * Numeric ids and status default to -1, num to 0, sex to 1, money and paymoney to -1.0, and
     * strings to empty. A JSONException returns the partly filled order.
     */
    private BXOrderData parseBXOrder(JSONObject item) {
        BXOrderData info = null;
        if (item != null) {
            info = new BXOrderData();
            try {
                info.id = item.isNull("id") ? -1 : item.getInt("id");
                info.pid = item.isNull("pid") ? -1 : item.getInt("pid");
                info.fid = item.isNull("fid") ? -1 : item.getInt("fid");
                info.money = item.isNull("money") ? -1 : item.getDouble("money");
                info.start_date = item.isNull("start_date") ? "" : item.getString("start_date");
                info.end_date = item.isNull("end_date") ? "" : item.getString("end_date");
                info.status = item.isNull("status") ? -1 : item.getInt("status");
                info.insu_number = item.isNull("insu_number") ? "" : item.getString("insu_number");
                info.name = item.isNull("name") ? "" : item.getString("name");
                info.card = item.isNull("card") ? "" : item.getString("card");
                info.birthday = item.isNull("birthday") ? "" : item.getString("birthday");
                info.sex = item.isNull("sex") ? 1 : item.getInt("sex");
                info.mobile = item.isNull("mobile") ? "" : item.getString("mobile");
                info.mail = item.isNull("mail") ? "" : item.getString("mail");
                info.addtime = item.isNull("addtime") ? "" : item.getString("addtime");
                info.num = item.isNull("num") ? 0 : item.getInt("num");
                info.paymoney = item.isNull("paymoney") ? -1 : item.getDouble("paymoney");
                info.proname = item.isNull("proname") ? "" : item.getString("proname");
                info.errmsg = item.isNull("errmsg") ? "" : item.getString("errmsg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }
    
    /**
     * Returns a two-element list of mixed types: index 0 is the BXOrderData and index 1 is a
     * BXProductData holding only proname, company_name and company_tel. Those three are preset to
     * empty so they are never null. Both adds come after all reads, so a JSONException leaves an
     * empty list. A null item gives null.
     */
    private List<Object> parseFreeBXOrder(JSONObject item) {
        List<Object> _list = null;
    	if (item != null) {
            _list = new ArrayList<Object>();
            BXOrderData info = new BXOrderData();
            BXProductData data = new BXProductData();
            data.proname = "";
            data.company_name = "";
            data.company_tel = "";
            try {
                info.id = item.isNull("id") ? -1 : item.getInt("id");
                info.pid = item.isNull("pid") ? -1 : item.getInt("pid");
                info.fid = item.isNull("fid") ? -1 : item.getInt("fid");
                info.money = item.isNull("money") ? -1 : item.getDouble("money");
                info.start_date = item.isNull("start_date") ? "" : item.getString("start_date");
                info.end_date = item.isNull("end_date") ? "" : item.getString("end_date");
                info.status = item.isNull("status") ? -1 : item.getInt("status");
                info.insu_number = item.isNull("insu_number") ? "" : item.getString("insu_number");
                info.name = item.isNull("name") ? "" : item.getString("name");
                info.card = item.isNull("card") ? "" : item.getString("card");
                info.birthday = item.isNull("birthday") ? "" : item.getString("birthday");
                info.sex = item.isNull("sex") ? 1 : item.getInt("sex");
                info.mobile = item.isNull("mobile") ? "" : item.getString("mobile");
                info.mail = item.isNull("mail") ? "" : item.getString("mail");
                info.addtime = item.isNull("addtime") ? "" : item.getString("addtime");
                info.num = item.isNull("num") ? 0 : item.getInt("num");
                info.paymoney = item.isNull("paymoney") ? -1 : item.getDouble("paymoney");
                info.proname = item.isNull("proname") ? "" : item.getString("proname");
                info.errmsg = item.isNull("errmsg") ? "" : item.getString("errmsg");
                
                // proname is read into both objects, so callers can take it from either list
                // element.
                data.proname = item.isNull("proname") ? "" : item.getString("proname");
                data.company_name = item.isNull("company_name") ? "" : item.getString("company_name");
                data.company_tel = item.isNull("company_tel") ? "" : item.getString("company_tel");
                
                _list.add(info);
                _list.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    	return _list;
    }
    
    /**
     * flag and text are read with no defaults. If either is missing the JSONException is logged
     * and the object is returned with only the fields set before the failure. A null item gives
     * null.
     */
    private FreeOderPayResult parseFreeOderPayResult(JSONObject item) {
    	FreeOderPayResult info = null;
    	if (item != null) {
    		info = new FreeOderPayResult();
            try {
                info.flag = item.getInt("flag");
                info.errtxt = item.getString("text");
            } catch (JSONException e) {
                e.printStackTrace();
            }
    	}
    	return info;
    }

    /**
     * Returns ListData carrying the four paging numbers plus the products of the requested page.
     * The paging keys are required: a missing one throws and ends as ERRDATA. Products that
     * parseBXProduct rejects as empty objects are added as null entries.
     */
    public ListData getBXList(int pagesize, int currpage, String code, Context ctx) {
        ListData data = new ListData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getBXListJson(pagesize, currpage, code, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);

                    data.page_size = body.getInt("page_size");
                    data.total_page = body.getInt("total_page");
                    data.total_row = body.getInt("total_row");
                    data.curr_page = body.getInt("curr_page");

                    JSONArray list = body.getJSONArray("data");

                    List<BXProductData> clist = new ArrayList<BXProductData>();
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            BXProductData info = parseBXProduct(item);

                            clist.add(info);
                        }
                    }
                    data.list = clist;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Body is a plain array of products, with no paging wrapper. Null results from parseBXProduct
     * stay in the list as null entries.
     */
    public ResultData getRecommendProduct(Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getRecommendProductJson(ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONArray list = obj.getJSONObject(ROOT).getJSONArray(BODY);

                    List<BXProductData> clist = new ArrayList<BXProductData>();
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            BXProductData info = parseBXProduct(item);

                            clist.add(info);
                        }
                    }
                    data.list = clist;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Unlike getBXList and getRecommendProduct, a single empty product object voids the whole
     * result. The list becomes null and the loop stops, so callers get either every product or
     * none.
     */
    public ResultData getProductList(Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getProductListJson(ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONArray list = obj.getJSONObject(ROOT).getJSONArray(BODY);
                    List<BXProductData> clist = new ArrayList<BXProductData>();
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            BXProductData info = parseBXProduct(item);
                            if (info != null) {
                                clist.add(info);
                            } else {
                                clist = null;
                                break;
                            }
                        }
                    }
                    data.list = clist;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Body is one product object. The list always has one element when the head code is 0, and
     * that element is null if the body is an empty object.
     */
    public ResultData getBXDetail(int fid, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getBXDetailJson(fid, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);

                    List<BXProductData> _list = new ArrayList<BXProductData>();
                    BXProductData info = parseBXProduct(body);
                    _list.add(info);
                    data.list = _list;
                } else {
                    data.list = null;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }
    


    /**
     * Posts form-encoded parameters to a separate payment endpoint through SendHttpReq, not the
     * JSON path. Returns the raw response text. The result is null for a non-200 reply or any
     * exception, and no Status is built.
     */
    public String payBXOrderForELink(BXOrderDataForELink order) {
		String url = "https://api.service.example/pay/dna/pay.php";

		List<ReqParam> paramlist = API.getSubmitBXOrderList(order);

		String result = SendHttpReq(url, paramlist);

		return result;
    }

    /**
     * Body is the created order, which parseBXOrder turns into a one-element list. The request
     * carries the uid and sessionid returned by Login.
     */
    public ResultData submitBXOrder(BXOrderData order, int uid, String sessionid, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getSubmitBXOrderJson(order, uid, sessionid, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);

                    List<BXOrderData> _list = new ArrayList<BXOrderData>();
                    BXOrderData info = parseBXOrder(body);
                    _list.add(info);
                    data.list = _list;
                } else {
                    data.list = null;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }
    
    /**
     * Same reply handling as submitBXOrder. Only the request builder differs:
     * API.getFreeSubmitBXOrderJson.
     */
    public ResultData submitFreeBXOrder(BXOrderData order, int uid, String sessionid, Context ctx) {
    	ResultData data = new ResultData();
    	String url = "https://api.service.example/t/i.php";
    	String post = API.getFreeSubmitBXOrderJson(order, uid, sessionid, ctx).toString();
    	boolean isWAP = Function.isCMWAP(ctx);
    	
    	HttpStatus http = Http.doPost(url, post, isWAP);
    	if (http.code == 200) {
    		try {
    			String json = new String(http.result, "UTF-8");
    			data.status = getStatus(json, 200, ctx);
    			if (data.status.code == 0) {
    				JSONObject obj = new JSONObject(json);
    				JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);
    				
    				List<BXOrderData> _list = new ArrayList<BXOrderData>();
    				BXOrderData info = parseBXOrder(body);
    				_list.add(info);
    				data.list = _list;
    			} else {
    				data.list = null;
    			}
    			
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    			data.status = getStatus("", 200, ctx);
    		} catch (JSONException e) {
    			e.printStackTrace();
    			data.status = getStatus("", 200, ctx);
    		}
    	} else {
    		data.status = getStatus(null, http.code, ctx);
    	}
    	return data;
    }
    
    /**
     * Builds its request with the same API.getSubmitBXOrderJson used by submitBXOrder, but posts
     * it to a different host. The reply is still expected in the root/head/body envelope. Its body
     * becomes a one-element list of FreeOderPayResult.
     */
    public ResultData freeOderPay(BXOrderData order, int uid, String sessionid, Context ctx) {
    	ResultData data = new ResultData();
    	JSONObject postdata = API.getSubmitBXOrderJson(order, uid, sessionid, ctx);
    	String reqUrl = "https://tapi.service.example/pay.html";
    	boolean isWAP = Function.isCMWAP(ctx);
    	
    	HttpStatus http = Http.doPost(reqUrl, postdata.toString(), isWAP);
    	if (http.code == 200) {
    		try {
    			String json = new String(http.result, "UTF-8");
    			data.status = getStatus(json, 200, ctx);
    			if (data.status.code == 0) {
    				JSONObject obj = new JSONObject(json);
    				JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);
    				
    				List<FreeOderPayResult> _list = new ArrayList<FreeOderPayResult>();
    				FreeOderPayResult info = parseFreeOderPayResult(body);
    				_list.add(info);
    				data.list = _list;
    			} else {
    				data.list = null;
    			}
    			
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    			data.status = getStatus("", 200, ctx);
    		} catch (JSONException e) {
    			e.printStackTrace();
    			data.status = getStatus("", 200, ctx);
    		}
    	} else {
    		data.status = getStatus(null, http.code, ctx);
    	}
    	return data;
    }

    /**
     * Fetches one order by oid for the logged-in user and returns a one-element list of
     * BXOrderData. A nonzero head code sets the list to null.
     */
    public ResultData getBXOrderDetail(int uid,String sessionid, int oid, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getBXOrderDetailJson(uid,sessionid, oid, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);
                    List<BXOrderData> _list = new ArrayList<BXOrderData>();
                    BXOrderData info = parseBXOrder(body);
                    _list.add(info);
                    data.list = _list;
                } else {
                    data.list = null;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
    	return data;
    }
    
    /**
     * data.list here is the mixed two-element list from parseFreeBXOrder: order at index 0,
     * product summary at index 1. Callers must cast each element by position.
     */
    public ResultData getFreeBXOrderDetail(int uid,String sessionid, int oid, Context ctx) {
    	ResultData data = new ResultData();
    	String url = "https://api.service.example/t/i.php";
    	String post = API.getFreeBXOrderDetailJson(uid,sessionid, oid, ctx).toString();
    	boolean isWAP = Function.isCMWAP(ctx);
    	
    	HttpStatus http = Http.doPost(url, post, isWAP);
    	if (http.code == 200) {
    		try {
    			String json = new String(http.result, "UTF-8");
    			data.status = getStatus(json, 200, ctx);
    			if (data.status.code == 0) {
    				JSONObject obj = new JSONObject(json);
    				JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);
    				data.list = parseFreeBXOrder(body);
    			} else {
    				data.list = null;
    			}
    			
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    			data.status = getStatus("", 200, ctx);
    		} catch (JSONException e) {
    			e.printStackTrace();
    			data.status = getStatus("", 200, ctx);
    		}
    	} else {
    		data.status = getStatus(null, http.code, ctx);
    	}
    	return data;
    }
    
    /**
     * Result list holds one Boolean from body.flag, defaulting to false. A false value with head
     * code 0 still counts as a successful call.
     */
    public ResultData getBXDelOrder(int uid,String sessionid, int oid, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getBXDelOrderJson(uid,sessionid , oid, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);

                    List<Boolean> _list = new ArrayList<Boolean>();
                    Boolean isok = body.isNull("flag") ? false : body.getBoolean("flag");
                    _list.add(isok);
                    data.list = _list;
                } else {
                    data.list = null;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Result list has a fixed order: index 0 is unpaidtotal and index 1 is paidtotal, each
     * defaulting to 0.
     */
    public ResultData getUserOrderTotal(int uid, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getOrderTotalJson(uid, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);

                    List<Integer> _list = new ArrayList<Integer>();
                    _list.add(body.isNull("unpaidtotal") ? 0 : body.getInt("unpaidtotal"));
                    _list.add(body.isNull("paidtotal") ? 0 : body.getInt("paidtotal"));
                    data.list = _list;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * The list is created only when the first order is parsed. An empty body array therefore
     * yields a null list, not an empty one, even with head code 0.
     */
    public ResultData getBXOrderList(int uid ,String sessionid ,int status, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getBXOrderListJson(uid,sessionid, status, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONArray list = obj.getJSONObject(ROOT).getJSONArray(BODY);

                    List<BXOrderData> _list = null;
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            BXOrderData info = parseBXOrder(item);
                            if (_list == null) _list = new ArrayList<BXOrderData>();
                            _list.add(info);
                        }
                    }
                    data.list = _list;
                } else {
                    data.list = null;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Body is an array whose elements are the city array, an object holding a cities array, the
     * request-template object and the parse-template object. The result list keeps those positions
     * 0 to 3 as the outputs of the four parse helpers. Any exception, including a cast failure,
     * ends as ERRDATA through the broad catch.
     */
    public ResultData getWZTemp(int cid, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getWZTempJson(cid, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    List _list = new ArrayList();
                    JSONObject obj = new JSONObject(json);
                    JSONArray list = obj.getJSONObject(ROOT).getJSONArray(BODY);
                    // An array of two elements or fewer gives a null list while the status still
                    // reports success.
                    if (list != null && list.length() > 2) {

                        JSONArray citylist = (JSONArray) list.get(0);
                        _list.add(parseWZCityList(citylist));

                        JSONArray uilist = ((JSONObject) list.get(1)).getJSONArray("cities");

                        _list.add(parseWZUIDataList(uilist));

                        JSONObject templateRequest = (JSONObject) list.get(2);
                        _list.add(parseWZTemplateRequest(templateRequest));

                        JSONObject templateParse = (JSONObject) list.get(3);
                        _list.add(parseWZTemplateParse(templateParse));

                    } else {
                        _list = null;
                    }

                    data.list = _list;
                }
            } catch (Exception e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Maps entries to WZCityData with cid, flag and txt. A null or empty array returns null rather
     * than an empty list. An exception part-way returns the entries parsed so far.
     */
    private List<WZCityData> parseWZCityList(JSONArray list) {
        List<WZCityData> _list = null;
        try {
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    WZCityData info = new WZCityData();
                    info.cid = item.isNull("cid") ? 0 : item.getInt("cid");
                    info.flag = item.isNull("flag") ? 0 : item.getInt("flag");
                    info.txt = item.isNull("txt") ? "" : item.getString("txt");
                    if (_list == null) _list = new ArrayList<WZCityData>();
                    _list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _list;
    }

    /**
     * The citycode key feeds WZUIData.cid. Like parseWZCityList, it returns null for an empty
     * input and keeps a partial list after an exception.
     */
    private List<WZUIData> parseWZUIDataList(JSONArray list) {
        List<WZUIData> _list = null;
        try {
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    WZUIData info = new WZUIData();
                    info.cid = item.isNull("citycode") ? 0 : item.getInt("citycode");
                    info.cityname = item.isNull("cityname") ? "" : item.getString("cityname");
                    info.desc = item.isNull("desc") ? "" : item.getString("desc");
                    info.params = item.isNull("params") ? "" : item.getString("params");
                    info.website = item.isNull("website") ? "" : item.getString("website");
                    if (_list == null) _list = new ArrayList<WZUIData>();
                    _list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _list;
    }

    /**
     * Checks a STATUS value inside the body itself, separate from the envelope head. Only STATUS 0
     * yields a result: a one-element list holding querytemplate[0].querycar[0]. Any other STATUS,
     * a missing key or a null body leads to null, since the broad catch also covers the
     * null-pointer case.
     */
    private List<JSONObject> parseWZTemplateRequest(JSONObject body) {
        List<JSONObject> _list = null;
        try {

            if (!body.isNull("STATUS")) {
                if (body.getInt("STATUS") == 0) {

                    JSONArray querytemplate = body.getJSONArray("querytemplate");

                    _list = new ArrayList<JSONObject>();
                    _list.add(querytemplate.getJSONObject(0).getJSONArray("querycar").getJSONObject(0));

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return _list;
    }

    /**
     * Same STATUS 0 rule as parseWZTemplateRequest. On success it wraps the whole WZCX array as
     * the single element of the list.
     */
    private List<JSONArray> parseWZTemplateParse(JSONObject body) {
        List<JSONArray> _list = null;
        try {

            if (!body.isNull("STATUS")) {
                if (body.getInt("STATUS") == 0) {

                    JSONArray wzcx = body.getJSONArray("WZCX");
                    _list = new ArrayList<JSONArray>();
                    _list.add(wzcx);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return _list;
    }

    /**
     * Body is the city array itself. Because parseWZCityList returns null for an empty array, an
     * empty body gives a null list even on success.
     */
    public ResultData getWZCityList(Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getWZCityListJson(ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONArray list = obj.getJSONObject(ROOT).getJSONArray(BODY);
                    List<WZCityData> _list = parseWZCityList(list);

                    data.list = _list;
                } else {
                    data.list = null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Reads the cities array from inside the body object. A missing key throws and ends as
     * ERRDATA.
     */
    public ResultData getWZUIList(Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getWZUIListJson(ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONArray list = obj.getJSONObject(ROOT).getJSONObject(BODY).getJSONArray("cities");

                    List<WZUIData> _list = parseWZUIDataList(list);
                    data.list = _list;
                } else {
                    data.list = null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Fetches only the request template for one city. It yields the same list shape as position 2
     * of getWZTemp.
     */
    public ResultData getWZTemplateRequest(int cid, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getWZTemplateRequestJson(cid, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);
                    data.list = parseWZTemplateRequest(body);
                } else {
                    data.list = null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Fetches only the parse template for one city. It yields the same list shape as position 3 of
     * getWZTemp.
     */
    public ResultData getWZTemplateParse(int cid, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getWZTemplateParseJson(cid, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);
                    data.list = parseWZTemplateParse(body);
                } else {
                    data.list = null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Result list holds one Integer flag from body.flag. It defaults to 0 here, unlike the default
     * of 1 used by init and submitFeedback.
     */
    public ResultData editWZCar(WZCarData car, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getWZEditCartJson(car, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);

                    List<Integer> _list = new ArrayList<Integer>();
                    _list.add(body.isNull("flag") ? 0 : body.getInt("flag"));
                    data.list = _list;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

    /**
     * Identifies the car by id together with uid. The reply is reduced to a single Integer flag
     * defaulting to 0.
     */
    public ResultData deleteWZCar(int id, int uid, Context ctx) {
        ResultData data = new ResultData();
        String url = "https://api.service.example/t/i.php";
        String post = API.getWZDeleteCartJson(id, uid, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        HttpStatus http = Http.doPost(url, post, isWAP);
        if (http.code == 200) {
            try {
                String json = new String(http.result, "UTF-8");
                data.status = getStatus(json, 200, ctx);
                if (data.status.code == 0) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);

                    List<Integer> _list = new ArrayList<Integer>();
                    _list.add(body.isNull("flag") ? 0 : body.getInt("flag"));
                    data.list = _list;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            } catch (JSONException e) {
                e.printStackTrace();
                data.status = getStatus("", 200, ctx);
            }
        } else {
            data.status = getStatus(null, http.code, ctx);
        }
        return data;
    }

	/**
	 * Returns a one-element list holding a NewsData with the four paging numbers. Items from the
	 * data array are added only when total_row is above 0. Each item needs title and shortcontent,
	 * and a missing one throws. The NewsData is added last, so any exception leaves an empty list,
	 * while a null body gives null.
	 */
	private List<NewsData> parseNewsInfo(JSONObject body) {
		List<NewsData> _list = null;
		if (body != null) {
			try {
				_list = new ArrayList<NewsData>();
				NewsData newsData = new NewsData();
				newsData.total_page = body.getInt("total_page");
				newsData.curr_page = body.getInt("curr_page");
				newsData.page_size = body.getInt("page_size");
				newsData.total_row = body.getInt("total_row");
				if (newsData.total_row > 0) {
					JSONArray jsonArray = body.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject bean = jsonArray.getJSONObject(i);
						NewsData.NewsItem item = new NewsData.NewsItem();
						item.title = bean.getString("title");
						item.content = bean.getString("shortcontent");
						newsData.datalist.add(item);
					}
				}

				_list.add(newsData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return _list;
	}

	/**
	 * Passes maxid, cid, page size and page number to API.getNewsInfoJson. The body object is
	 * handed to parseNewsInfo, whose own catch means body errors there do not change the status.
	 */
	public ResultData getNewsInfo(int maxid, int cid, int pagesize, int currpage, Context ctx) {
		ResultData data = new ResultData();
		String url = "https://api.service.example/t/i.php";
		String post = API.getNewsInfoJson(maxid,cid, pagesize, currpage, ctx).toString();
		boolean isWAP = Function.isCMWAP(ctx);

		HttpStatus http = Http.doPost(url, post, isWAP);
		if (http.code == 200) {
			try {
				String json = new String(http.result, "UTF-8");
				data.status = getStatus(json, 200, ctx);
				if (data.status.code == 0) {
					JSONObject obj = new JSONObject(json);
					JSONObject body = obj.getJSONObject(ROOT).getJSONObject(BODY);

					data.list = parseNewsInfo(body);

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				data.status = getStatus("", 200, ctx);
			} catch (JSONException e) {
				e.printStackTrace();
				data.status = getStatus("", 200, ctx);
			}
		} else {
			data.status = getStatus(null, http.code, ctx);
		}
		return data;
	}
	
	
	/**
	 * Maps each element to JingpinData. logo and android are stripped of CRLF pairs and then of
	 * lone LFs, so "abc\r\n" becomes "abc" while a lone CR stays. Every key is required. An
	 * exception returns the items parsed so far, because execution falls through to the final
	 * return with the same list.
	 */
	private List<JingpinData> parseJingpinInfo(JSONArray body) {
		List<JingpinData> _list = null;
		if (body != null) {
			try {
				_list = new ArrayList<JingpinData>();
				for (int i = 0; i < body.length(); i++) {
					JSONObject bean = body.getJSONObject(i);
					JingpinData data = new JingpinData();
					data.logoUrl = bean.getString("logo");
					data.logoUrl = data.logoUrl.replaceAll("\\r\\n", "");
					data.logoUrl = data.logoUrl.replaceAll("\\n", "");

					data.apkUrl = bean.getString("android");
					data.apkUrl = data.apkUrl.replaceAll("\\r\\n", "");
					data.apkUrl = data.apkUrl.replaceAll("\\n", "");

					data.content = bean.getString("info");
					data.packageName = bean.getString("sign");
					data.title = bean.getString("name");
					data.id = bean.getString("id");

					_list.add(data);
				}

				return _list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return _list;
	}

	/**
	 * Body is the array of entries for parseJingpinInfo. Element parse errors are absorbed there
	 * and do not alter the status.
	 */
	public ResultData getJingpinInfo(Context ctx) {
		ResultData data = new ResultData();
		String url = "https://api.service.example/t/i.php";
		String post = API.getJingpinRecmdJson(ctx).toString();
		boolean isWAP = Function.isCMWAP(ctx);

		HttpStatus http = Http.doPost(url, post, isWAP);
		if (http.code == 200) {
			try {
				String json = new String(http.result, "UTF-8");
				data.status = getStatus(json, 200, ctx);
				if (data.status.code == 0) {
					JSONObject obj = new JSONObject(json);
					JSONArray body = obj.getJSONObject(ROOT).getJSONArray(BODY);

					data.list = parseJingpinInfo(body);

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				data.status = getStatus("", 200, ctx);
			} catch (JSONException e) {
				e.printStackTrace();
				data.status = getStatus("", 200, ctx);
			}
		} else {
			data.status = getStatus(null, http.code, ctx);
		}
		return data;
	}

    /**
     * Fire-and-forget report. The reply, its status and any HTTP error are all ignored, so callers
     * learn nothing about the outcome.
     */
    public void sendDaijiaCount(int nid, String name, Context ctx) {
        String url = "https://api.service.example/t/i.php";
        String post = API.getDaijiaCountJson(nid, name, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        Http.doPost(url, post, isWAP);
    }

    /**
     * Fire-and-forget like sendDaijiaCount. The city, car id and content are posted and the reply
     * is discarded.
     */
    public void sendWZLog(int cid, int carid, String content, Context ctx) {
        String url = "https://api.service.example/t/i.php";
        String post = API.getSendWZLogJson(cid, carid, content, ctx).toString();
        boolean isWAP = Function.isCMWAP(ctx);

        Http.doPost(url, post, isWAP);
    }

    /**
     * Reads root.head code and text from a 200 reply. A missing head, code or text gives ERRDATA
     * with the client_err_data string. A null string or a non-200 code gives ERRNET with
     * client_err_net. Example: {"root":{"head":{"code":0,"text":"ok"}}} gives code 0 and text
     * "ok". httpCode is always copied, so callers can tell which branch was taken.
     */
    private Status getStatus(String str, int httpCode, Context ctx) {
        Status status = new Status();
        status.httpCode = httpCode;
        if (str != null && httpCode == 200) {
            try {
                JSONObject obj = new JSONObject(str);
                JSONObject head = obj.getJSONObject(ROOT).getJSONObject(HEAD);
                status.code = head.getInt("code");
                status.text = head.getString("text");
            } catch (JSONException e) {
                e.printStackTrace();
                status.code = ERRDATA;
                status.text = ctx.getString(R.string.client_err_data);
            }
        } else {
            status.code = ERRNET;
            status.text = ctx.getString(R.string.client_err_net);
        }
        return status;
    }

    /**
     * Form-posts the given pairs, encoded as UTF-8, with a 5000 ms connection timeout. Returns the
     * body of a 200 response decoded as UTF-8. The result is null for any other code, an empty
     * entity or any exception. A new client is created for every call and its connection manager
     * is shut down in finally, so no connections are reused between calls.
     */
    public String getJson(String url, List<NameValuePair> paramlist) {
        String jsonContent = null;
        HttpClient client = new DefaultHttpClient();
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

        try {

            HttpPost httpPost = new HttpPost(url);

            httpPost.setParams(httpParameters);

            // UrlEncodedFormEntity sends the pairs in list order. The sorting done by BuilParam is
            // therefore what fixes the order on the wire.
            httpPost.setEntity(new UrlEncodedFormEntity(paramlist, "UTF-8"));

            HttpResponse response = client.execute(httpPost);
            httpPost.addHeader("Content-Type", "text/html");
            httpPost.addHeader("charset", "UTF-8");

            if (response.getStatusLine().getStatusCode() == 200) {

                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    jsonContent = EntityUtils.toString(entity, "UTF-8");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }

        return jsonContent;

    }

    /**
     * Written by GetSortParamList and then read by BuilParam within the same SendHttpReq call.
     * Overlapping SendHttpReq calls on one instance would replace the map under each other.
     */
    private Map<String, String> paramMap;

    // 返回按英文排序规则排序后的参数名称
    private String[] GetSortParamList(List<ReqParam> datalist) {
        // Rebuilt on every call. A name that appears twice keeps its last value, because
        // HashMap.put overwrites. Example: (a,1),(a,2) leaves a=2.
        paramMap = new HashMap<String, String>();
        for (int i = 0; i < datalist.size(); i++) {
            String keyname = datalist.get(i).GetName();
            paramMap.put(keyname, datalist.get(i).GetValue());
        }

        Set<String> keyset = paramMap.keySet();
        String[] keystr = keyset.toArray(new String[keyset.size()]);

        // An English Collator orders letters alphabetically before letter case. Example: names
        // sign, amount and Name sort as amount, Name, sign, where plain String order would put
        // Name first.
        Comparator<Object> cmp = Collator.getInstance(Locale.ENGLISH);
        Arrays.sort(keystr, cmp);

        return keystr;
    }

    private List<NameValuePair> BuilParam(Object param) {

        // The argument is cast without a check. Anything other than a List of ReqParam fails at
        // runtime when an element is read.
        List<ReqParam> templist = (List<ReqParam>) param;
        String[] pList = GetSortParamList(templist);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Looks each value up in paramMap by the sorted name, so the pairs come out in collator
        // order with duplicates already merged.
        for (int i = 0; i < pList.length; i++) {
            String keyname = pList[i];
            params.add(new BasicNameValuePair(keyname, paramMap.get(keyname)));
        }

        return params;
    }

    /**
     * Sorts the ReqParam list into name/value pairs and posts it through getJson. Returns the
     * response text, or null on failure.
     */
    public String SendHttpReq(String url, List<ReqParam> paramlist) {
		List<NameValuePair> namelist = BuilParam(paramlist);
		return getJson(url, namelist);
	}
}
