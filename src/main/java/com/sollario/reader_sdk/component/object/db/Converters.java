/*
 * Gives Room a text or enum-name form for each non-primitive column type used by the content and
 * download entities. Most pairs run through one shared Gson instance via toJson and fromJson, so
 * every list, map and object column is JSON text and null passes through unchanged. Enum pairs use
 * name() and valueOf instead. The SparseArray pair first copies entries into an integer-keyed map,
 * which Gson can write. Each pair must round-trip: what a to-string method writes, its partner
 * must read back.
 */
package com.sollario.reader_sdk.component.object.db;

import android.util.SparseArray;

import androidx.room.TypeConverter;

import com.android.volley.Header;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager.PSDownloadState;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.object.content.template.TemplateAdvert;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplateEditionRules;
import com.sollario.reader_sdk.component.object.content.template.TemplateImage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePuzzle;
import com.sollario.reader_sdk.component.object.content.template.TemplateVideo;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Column converters of the content databases: lists and objects are stored as JSON text, enums by
 * name. Null stays null both ways. (The section list pair is named the other way round: the
 * committed DAOs write with fromStringToReaderSectionList and read with
 * fromReaderSectionListToString.)
 */
public class Converters {

    /**
     * One Gson instance shared by all converters; Gson is thread-safe, so concurrent DAO calls can
     * use it.
     */
    private static final Gson GSON = new Gson();

    /**
     * Maps null to a null column instead of the JSON text "null".
     */
    private static String toJson(Object value) {
        return value == null ? null : GSON.toJson(value);
    }

    /**
     * The Type argument, rather than a raw class, lets Gson build real element objects for generic
     * lists and maps instead of generic maps.
     */
    private static <T> T fromJson(String value, Type type) {
        return value == null ? null : GSON.fromJson(value, type);
    }

    @TypeConverter
    public static String fromStringToReaderSectionList(List<ReaderSection> sections) {
        return toJson(sections);
    }

    @TypeConverter
    public static List<ReaderSection> fromReaderSectionListToString(String value) {
        // The anonymous TypeToken subclass captures List<ReaderSection> at runtime, which Gson
        // needs to produce ReaderSection elements.
        return fromJson(value, new TypeToken<List<ReaderSection>>() { }.getType());
    }

    @TypeConverter
    public static String fromMediaObjectListToString(List<MediaObject> list) {
        return toJson(list);
    }

    @TypeConverter
    public static List<MediaObject> fromStringToMediaObjectList(String value) {
        return fromJson(value, new TypeToken<List<MediaObject>>() { }.getType());
    }

    @TypeConverter
    public static String fromContentOptionsToString(ContentOptions options) {
        return toJson(options);
    }

    @TypeConverter
    public static ContentOptions fromStringToContentOptions(String value) {
        return fromJson(value, ContentOptions.class);
    }

    /**
     * Stores the constant name, so a row keeps its meaning if constants are reordered but not if
     * they are renamed.
     */
    @TypeConverter
    public static String fromPSDownloadStateToString(PSDownloadState state) {
        return state == null ? null : state.name();
    }

    @TypeConverter
    public static PSDownloadState fromStringToPSDownloadState(String value) {
        // valueOf throws IllegalArgumentException on a name that matches no constant, so a renamed
        // state makes reading older rows fail.
        return value == null ? null : PSDownloadState.valueOf(value);
    }

    @TypeConverter
    public static String fromListToString(List<String> list) {
        return toJson(list);
    }

    @TypeConverter
    public static List<String> fromStringToList(String value) {
        return fromJson(value, new TypeToken<List<String>>() { }.getType());
    }

    @TypeConverter
    public static String fromMapStringStringToString(Map<String, String> map) {
        return toJson(map);
    }

    /**
     * Gson writes JSON object keys as strings, which fits Map<String, String> directly.
     */
    @TypeConverter
    public static Map<String, String> fromStringToMapStringString(String value) {
        return fromJson(value, new TypeToken<Map<String, String>>() { }.getType());
    }

    @TypeConverter
    public static String fromHeaderListToString(List<Header> headers) {
        return toJson(headers);
    }

    @TypeConverter
    public static List<Header> fromStringToHeaderList(String value) {
        return fromJson(value, new TypeToken<List<Header>>() { }.getType());
    }

    @TypeConverter
    public static String fromSectionEnumToString(TemplatePage.SectionEnum value) {
        return value == null ? null : value.name();
    }

    @TypeConverter
    public static TemplatePage.SectionEnum fromStringToSectionEnum(String value) {
        // Same rule as the download state: an unknown stored name throws instead of mapping to
        // NONE.
        return value == null ? null : TemplatePage.SectionEnum.valueOf(value);
    }

    @TypeConverter
    public static String fromEditionRulesToString(TemplateEditionRules rules) {
        return toJson(rules);
    }

    @TypeConverter
    public static TemplateEditionRules fromStringToEditionRules(String value) {
        return fromJson(value, TemplateEditionRules.class);
    }

    /**
     * An empty SparseArray gives "{}", not null, so empty and missing maps stay distinct after a
     * round trip.
     */
    @TypeConverter
    public static String fromTemplateEditionSparseArray(SparseArray<String> sections) {
        if (sections == null) {
            return null;
        }
        // A LinkedHashMap keeps SparseArray's ascending key order in the JSON. Copying into a map
        // means the JSON holds only key/value pairs, not SparseArray's internal fields.
        java.util.LinkedHashMap<Integer, String> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < sections.size(); i++) {
            // keyAt and valueAt walk by index, so each stored pair is copied exactly once.
            map.put(sections.keyAt(i), sections.valueAt(i));
        }
        return toJson(map);
    }

    @TypeConverter
    public static SparseArray<String> fromStringToTemplateEditionSparseArray(String value) {
        // Gson parses the string keys back into Integer, so "5" becomes key 5.
        Map<Integer, String> map = fromJson(value, new TypeToken<Map<Integer, String>>() { }.getType());
        if (map == null) {
            return null;
        }
        // Sized to the entry count; put keeps keys sorted whatever order the JSON lists them in.
        SparseArray<String> sections = new SparseArray<>(map.size());
        for (Map.Entry<Integer, String> e : map.entrySet()) {
            sections.put(e.getKey(), e.getValue());
        }
        return sections;
    }

    @TypeConverter
    public static String fromTemplateAdvertListToString(List<TemplateAdvert> list) {
        return toJson(list);
    }

    @TypeConverter
    public static List<TemplateAdvert> fromStringToTemplateAdvertList(String value) {
        return fromJson(value, new TypeToken<List<TemplateAdvert>>() { }.getType());
    }

    public static String fromTemplateAdvertsToString(List<TemplateAdvert> list) {
        return toJson(list);
    }

    public static List<TemplateAdvert> fromStringToTemplateAdverts(String value) {
        return fromJson(value, new TypeToken<List<TemplateAdvert>>() { }.getType());
    }

    @TypeConverter
    public static String fromTemplateArticleStubsListToString(List<TemplateArticleStub> list) {
        return toJson(list);
    }

    @TypeConverter
    public static List<TemplateArticleStub> fromStringToTemplateArticleStubsList(String value) {
        // Each stub comes back carrying only its article guid, as TemplateArticleStub has no other
        // field.
        return fromJson(value, new TypeToken<List<TemplateArticleStub>>() { }.getType());
    }

    @TypeConverter
    public static String fromTemplateImageListToString(List<TemplateImage> list) {
        return toJson(list);
    }

    @TypeConverter
    public static List<TemplateImage> fromStringToTemplateImageList(String value) {
        return fromJson(value, new TypeToken<List<TemplateImage>>() { }.getType());
    }

    @TypeConverter
    public static String fromTemplateVideoListToString(List<TemplateVideo> list) {
        return toJson(list);
    }

    @TypeConverter
    public static List<TemplateVideo> fromStringToTemplateVideoList(String value) {
        return fromJson(value, new TypeToken<List<TemplateVideo>>() { }.getType());
    }

    @TypeConverter
    public static String fromTemplatePuzzleListToString(List<TemplatePuzzle> list) {
        return toJson(list);
    }

    @TypeConverter
    public static List<TemplatePuzzle> fromStringToTemplatePuzzleList(String value) {
        // Puzzle entries round-trip their public id and url fields, which Gson reads and writes
        // directly.
        return fromJson(value, new TypeToken<List<TemplatePuzzle>>() { }.getType());
    }
}
