/*
 * Helpers for the edition reader: date and publication-name formatting, page-label derivation,
 * sharing an edition or page link, and page-view tracking. doShare posts the long link to a
 * URL-shortening endpoint through the shared Volley queue, then passes either the short or the
 * long link to share, which opens the system chooser. The tracking methods run on the
 * PSThreadManager pool and build their titles and properties from getActualPage,
 * getPublicationName, getDay and getReaderSection. trackOmniture also stores the page number in a
 * static field, which getCurrentPageNumberFromEdition returns when no page holds the requested
 * video.
 */
package com.sollario.peltato.reader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.peltato.R;
import com.sollario.peltato.tracking.MatherTracking;
import com.sollario.peltato.tracking.OmnitureModel;
import com.sollario.peltato.tracking.OmnitureSource;
import com.sollario.peltato.tracking.OmnitureTracking;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DateManipUtils;
import com.sollario.utilities.NetworkUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ReaderUtils {

	private static final String TAG = ReaderUtils.class.getSimpleName();
	/**
	 * Last page number passed to trackOmniture; -1 until that first runs.
	 */
	private static int selectedPageNumber = -1;

	/* Converts an edition date from MM/dd/yyyy to yyyy-MM-dd; returns the input unchanged if it cannot be parsed */
	public static String eEditionDateFormatter(String editionDate) {
		try {
			DateFormat inputDF = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
			Date date = inputDF.parse(editionDate);

			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			editionDate = dateFormat.format(date);
		} catch (Exception e) {
			Log.w(TAG, "Error - unable to parse [" + editionDate + "]");
		}
		return editionDate;
	}

	/**
	 * Parses with the device's default locale, unlike the other parsers here, and leaves naming
	 * the day to DateManipUtils; an unparsable date gives an empty string.
	 */
	public static String getDayOfWeek(String editionDate) {
		String currentEditionDay = "";
		try {
			SimpleDateFormat outputDF = new SimpleDateFormat("MM/dd/yyyy");
			Date output = outputDF.parse(editionDate);
			Calendar c = Calendar.getInstance();
			c.setTime(output);
			currentEditionDay = DateManipUtils.getDayOfWeek(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentEditionDay;
	}

	/**
	 * Returns the lower-cased part after " - " when there is one: "Alpha - Beta" gives "beta". A
	 * hyphen without spaces around it, or nothing after the separator, returns the input unchanged
	 * and not lower-cased; null or empty input gives "".
	 */
	public static String getPublicationName(String publicationStatic) {
		try {
			if (!TextUtils.isEmpty(publicationStatic)) {
				if (publicationStatic.contains("-")) {
					String[] temp = publicationStatic.toLowerCase(Locale.ENGLISH).split(" - ");
					if (temp.length > 1) {
						return temp[1];
					}
				}
			} else {
				return "";
			}
			return publicationStatic;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The edition link is always built, and a page share replaces it with the page link. With no
	 * connection the long link is shared at once. Otherwise the shortener's reply or error,
	 * arriving on the listener callbacks, decides which link is shared. A null edition throws here
	 * and is swallowed, so nothing is shared.
	 */
	public static void doShare(final Context context, final PageCollection edition, final int pageNumber, final boolean isEdition) {
		if (context == null) return;
		try {
			String date = ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(edition.getEditionGuid(), "").toString();
			final String finalUrl = !isEdition ? ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(edition.getEditionGuid(), pageNumber).toString() : date;
			// The shortener receives {"longUrl": link}, and the "id" field of its reply is used as
			// the short link.
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("longUrl", finalUrl);
			Log.d("ShareURL", "URL : " + finalUrl);
			if (NetworkUtils.isConnected(context)) {
				Response.Listener<JSONObject> callBackListener = response -> {
					Log.d("JSONObject", "response : " + response);
					onShortenSuccess(context, edition, isEdition, pageNumber, response);
				};
				Response.ErrorListener errorListener = error -> {
					Log.d("JSONObject", "error : " + error);
					onShortenFailure(context, edition, isEdition, pageNumber, finalUrl, error);
				};

				String shortenURL = context.getString(R.string.urls_shortenurl);
				// The endpoint and key both come from string resources, and the key is sent as a
				// query parameter.
				JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST, shortenURL + "?key=" + context.getString(R.string.shortenurlkey), jsonBody, callBackListener, errorListener);
				// With caching off, a reply is neither stored in nor read from Volley's cache, so
				// each share posts afresh.
				mRequest.setShouldCache(false);
				// The first timeout is 50,000 ms, with up to 2 retries. Volley grows each retry's
				// timeout by timeout × the default backoff multiplier.
				mRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				RequestQueueSingleton.getInstance().getRequestQueue().add(mRequest);
			} else {
				onShortenFailure(context, edition, isEdition, pageNumber, finalUrl, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to sharing the long link, so a share still happens when shortening fails or the
	 * device is offline. Subject example: page 5 of an edition named N gives "N Page 5"; an
	 * edition share uses the name alone.
	 */
	private static void onShortenFailure(Context context, PageCollection edition, boolean isEdition, int pageNumber, String finalUrl, VolleyError error) {
		try {
			if (context == null) return;
			if (error != null) {
				Log.e(TAG, "onShortenFailure: " + error);
			}
			String subject = edition.getName() + (isEdition ? "" : (" Page " + pageNumber));
			share(context, subject, finalUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void onShortenSuccess(Context context, PageCollection edition, boolean isEdition, int pageNumber, JSONObject response) {
		try {
			if (context == null) return;
			String subject = edition.getName() + (isEdition ? "" : (" Page " + pageNumber));
			// optString returns "" when the reply has no "id", so the share then goes ahead with
			// empty text instead of the long link.
			share(context, subject, response.optString("id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares plain text through the system chooser. Null text shares nothing, and a null subject
	 * only leaves out the subject extra.
	 */
	private static void share(Context context, String subject, String shareString) {
		try {
			if (shareString != null) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareString);

				if (subject != null) {
					sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
				}

				context.startActivity(Intent.createChooser(sharingIntent, "Share to..."));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans each page group, left page before right, and returns the number of the first page
	 * whose media list holds an "OVIDEO" object targeting videoId. A null edition or page list, no
	 * match, or an exception such as a null target falls back to selectedPageNumber.
	 */
	public static int getCurrentPageNumberFromEdition(ReaderEdition edition, String videoId) {
		try {
			if (edition != null) {
				if (edition.getPages() != null) {
					for (PageGroup q : edition.getPageGroups()) {
						if (q.hasLeft() && q.getLeft() instanceof ReaderPage) {
							ReaderPage mPage = (ReaderPage) q.getLeft();
							if (mPage != null) {
								List<MediaObject> mediaObjects = mPage.getMediaObjects();
								if (mediaObjects != null) {
									for (MediaObject mediaObject : mediaObjects) {
										if (mediaObject.getMediaType() != null && mediaObject.getMediaType().equals("OVIDEO") && mediaObject.getTarget().equals(videoId)) {
											return mPage.getPageNum();
										}
									}
								}
							}
						}

						if (q.hasRight() && q.getRight() instanceof ReaderPage) {
							ReaderPage mPage = q.hasRight() ? ((ReaderPage) q.getRight()) : null;
							if (mPage != null) {
								List<MediaObject> mediaObjects = mPage.getMediaObjects();
								if (mediaObjects != null) {
									for (MediaObject mediaObject : mediaObjects) {
										if (mediaObject.getMediaType() != null && mediaObject.getMediaType().equals("OVIDEO") && mediaObject.getTarget().equals(videoId)) {
											return mPage.getPageNum();
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selectedPageNumber;
	}

	/*
	 * Omniture
	 */
	public static void trackOmniture(final Context context, final ReaderEdition edition, final boolean singlePageMode, final int pnum) {
		try {
			// Stored before the task is queued, so getCurrentPageNumberFromEdition sees the value
			// even before tracking runs.
			selectedPageNumber = pnum;
			// The body runs later on a pool thread, so exceptions thrown inside it are not caught
			// by this try.
			PSThreadManager.getInstance().submit(() -> {
				Configuration config = context.getResources().getConfiguration();
				OmnitureModel omnitureModel = OmnitureTracking.getBaseOmnitureModel(context, "feeds/omniture_reader_base.json");
				if (omnitureModel != null) {
					String page = getActualPage(pnum, edition, singlePageMode);
					// In landscape the first page is reported as the spread "0-1", where
					// getActualPage alone would give "1".
					if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && pnum == 1) {
						page = "0-1";
					}
					String pubStatic = getPublicationName(edition.getPublicationName());
					// Edition name, page label and publication are joined by hyphens: name N, page
					// "4-5" and publication "beta" give "N-4-5-beta". pageName then appends the
					// base model's hier.
					String title = edition.getName() + "-" + page + "-" + pubStatic.toLowerCase(Locale.ENGLISH);
					String pageName = title + "-" + omnitureModel.getHier();
					omnitureModel = omnitureModel.toBuilder().title(title).pageName(pageName).build();
					HashMap<String, String> props = new HashMap();
					props.put("eEditionDate", eEditionDateFormatter(edition.getName()));
					props.put("eEditionDay", getDay(edition.getName()).toLowerCase(Locale.ENGLISH));
					// Spaces are removed and hyphens become commas, so "4-5" is sent as "4,5".
					props.put("eEditionPageNumber", page.replace(" ", "").replace("-", ","));
					props.put("eEditionPublication", pubStatic.toLowerCase(Locale.ENGLISH));
					String section = getReaderSection(edition, pnum);
					if (!TextUtils.isEmpty(section)) {
						props.put("eEditionSectionName", section.toLowerCase(Locale.ENGLISH));
					}

					OmnitureTracking.trackState(omnitureModel.getPageName(), omnitureModel, OmnitureSource.Reader, props);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same properties as trackOmniture but sends them through MatherTracking, with
	 * three differences: it leaves selectedPageNumber alone, it reports landscape page 0 as "1",
	 * and it sends the properties even when the base model is missing, passing a null model.
	 */
	public static void trackMather(final Context context, final ReaderEdition edition, final boolean singlePageMode, final int pnum) {
		try {
			PSThreadManager.getInstance().submit(() -> {
				Configuration config = context.getResources().getConfiguration();
				OmnitureModel omnitureModel = OmnitureTracking.getBaseOmnitureModel(context, "feeds/omniture_reader_base.json");
				OmnitureModel modifiedOmnitureBase = null;
				String page = getActualPage(pnum, edition, singlePageMode);
				if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && pnum == 0) {
					page = "1";
				}
				String pubStatic = getPublicationName(edition.getPublicationName());
				if (omnitureModel != null) {
					String title = edition.getName() + "-" + page + "-" + pubStatic.toLowerCase(Locale.ENGLISH);
					String hier = omnitureModel.getHier();
					if (hier == null) {
						hier = "";
					}
					String pageName = title + "-" + hier;
					modifiedOmnitureBase = omnitureModel.toBuilder().title(title).pageName(pageName).build();
				}

				HashMap<String, String> props = new HashMap();
				props.put("eEditionDate", eEditionDateFormatter(edition.getName()));
				props.put("eEditionDay", getDay(edition.getName()).toLowerCase(Locale.ENGLISH));
				props.put("eEditionPageNumber", page.replace(" ", "").replace("-", ","));
				props.put("eEditionPublication", pubStatic.toLowerCase(Locale.ENGLISH));
				String section = getReaderSection(edition, pnum);
				if (!TextUtils.isEmpty(section)) {
					props.put("eEditionSectionName", section.toLowerCase(Locale.ENGLISH));
				}

				// Mather
				MatherTracking.trackPageView(context, MatherTracking.setupReaderDataForTracking(modifiedOmnitureBase, props));
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getReaderSection(ReaderEdition edition, int position) {
		try {
			// A position of 0, as trackMather may pass, is looked up as page 1, so the opening
			// spread still resolves to a section.
			ReaderSection section = PSUtils.getSectionFromEditionForPnum(edition, position == 0 ? 1 : position);
			if (section != null) {
				return section.name;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Labels a page, or the two-page spread it sits in. Single-page mode and page 1 give the
	 * number alone, as does the last page when the page count is even. Otherwise an odd page pairs
	 * with the page before it and an even page with the page after it. With 10 pages, 5 gives
	 * "4-5", 4 gives "4-5" and 10 gives "10". A null edition reaching the count check throws and
	 * yields "".
	 */
	public static String getActualPage(int pnum, ReaderEdition edition, boolean singlePageMode) {
		try {
			String page;
			if (singlePageMode || pnum == 1) {
				page = String.valueOf(pnum);
			} else if (pnum == edition.getPageCount() && (edition.getPageCount() % 2) == 0) {
				page = String.valueOf(pnum);
			} else if (pnum % 2 == 1) {
				page = (pnum - 1) + "-" + pnum;
			} else {
				page = pnum + "-" + (pnum + 1);
			}
			return page;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Day names are always English whatever the device locale, because the switch spells them out;
	 * an unparsable date gives "".
	 */
	private static String getDay(String date) {
		String day = "";
		try {
			DateFormat outputDF = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
			Date output = outputDF.parse(date);

			Calendar c = Calendar.getInstance();
			c.setTime(output);

			switch (c.get(Calendar.DAY_OF_WEEK)) {
				case Calendar.SUNDAY:
					day = "Sunday";
					break;
				case Calendar.MONDAY:
					day = "Monday";
					break;
				case Calendar.TUESDAY:
					day = "Tuesday";
					break;
				case Calendar.WEDNESDAY:
					day = "Wednesday";
					break;
				case Calendar.THURSDAY:
					day = "Thursday";
					break;
				case Calendar.FRIDAY:
					day = "Friday";
					break;
				case Calendar.SATURDAY:
					day = "Saturday";
					break;
			}
		} catch (Exception e) {
			Log.w(TAG, "Error - unable to parse [" + date + "]");
		}
		return day;
	}

	/**
	 * Same as the three-argument form with no extra properties.
	 */
	public static void trackOpening(final Context context, String page) {
		trackOpening(context, page, null);
	}

	/**
	 * Tracks a named reader screen: hier gains ":" plus the page, and the title becomes "eedition
	 * " plus the page. The caller's map is copied, so adding contentDirectory never changes it,
	 * and that key overrides any value the caller passed under the same name.
	 */
	public static void trackOpening(final Context context, String page, final HashMap<String, String> additionalProperties) {
		try {
			PSThreadManager.getInstance().submit(() -> {
				OmnitureModel omnitureModel = OmnitureTracking.getBaseOmnitureModel(context, "feeds/omniture_reader_base.json");
				if (omnitureModel != null) {
					String hier = omnitureModel.getHier();
					if (hier == null) {
						hier = "";
					}
					hier = hier + ":" + page;
					String title = "eedition " + page;
					String pageName = title + "-" + hier;
					omnitureModel = omnitureModel.toBuilder().contenttype(page).hier(hier).contentlevel3(page).title(title).pageName(pageName).build();

					HashMap<String, String> props = additionalProperties == null ? new HashMap<>() : new HashMap<>(additionalProperties);
					props.put("contentDirectory", page);

					OmnitureTracking.trackState(omnitureModel.getPageName(), omnitureModel, OmnitureSource.Reader, props);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
