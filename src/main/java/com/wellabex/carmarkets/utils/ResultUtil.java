/*
 * Turns raw response objects into lists or model objects with JsonUtil in two passes. First the
 * text of obj is read into a wrapper (ReturnJson, ReturnJsonUpdate or ReturnJsonDetail). Then the
 * wrapper's list field is turned back into text and parsed as a list of the target model. Results
 * are copied into a new ArrayList<Object> so every list parser returns the same element type. Each
 * parser returns null and prints the stack trace when the field is absent or any exception is
 * thrown, including for a null obj. An empty parsed list stays empty, so callers must tell null
 * apart from empty.
 */
package com.wellabex.carmarkets.utils;

import android.content.Context;

import com.wellabex.carmarkets.model.CommentList;
import com.wellabex.carmarkets.model.CreditNamesReturnEntity;
import com.wellabex.carmarkets.model.ListDetail;
import com.wellabex.carmarkets.model.NaviCate;
import com.wellabex.carmarkets.model.ReturnJson;
import com.wellabex.carmarkets.model.ReturnJsonDetail;
import com.wellabex.carmarkets.model.ReturnJsonUpdate;
import com.wellabex.carmarkets.model.SearchList;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.model.UpdateDetail;

import java.util.ArrayList;
import java.util.List;

public class ResultUtil {

	public static List<Object> parseSoftList(Object obj) {
		List<Object> objList = null;

		try {

			ReturnJson returnjson = JsonUtil.toObject(obj.toString(), ReturnJson.class);
			// Unlike the other list parsers, this one also treats a list field equal to the empty
			// string as absent.
			if (returnjson.list != null && !returnjson.list.equals("")) {
				List<SoftwareList> softLists = JsonUtil.toObjectList(returnjson.list.toString(),
						SoftwareList.class);
				objList = new ArrayList<Object>();
				objList.addAll(softLists);

			} else {
				objList = null;
			}

		} catch (Exception e) {

			e.printStackTrace();
			objList = null;
		}

		return objList;

	}

	public static List<Object> parseDetailList(Object obj) {
		List<Object> objList = null;

		try {

			ReturnJson returnjson = JsonUtil.toObject(obj.toString(), ReturnJson.class);

			if (returnjson.list != null) {
				List<ListDetail> softLists = JsonUtil.toObjectList(returnjson.list.toString(),
						ListDetail.class);
				objList = new ArrayList<Object>();
				objList.addAll(softLists);

			} else {
				objList = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			objList = null;
		}

		return objList;

	}

	public static List<Object> parseUpdateList(Object obj) {
		List<Object> objList = null;
		try {

			ReturnJsonUpdate returnjson = JsonUtil.toObject(obj.toString(),
					ReturnJsonUpdate.class);

			if (returnjson.list != null) {
				List<UpdateDetail> softLists = JsonUtil.toObjectList(returnjson.list.toString(),
						UpdateDetail.class);
				objList = new ArrayList<Object>();
				objList.addAll(softLists);

			} else {
				objList = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			objList = null;
		}

		return objList;
	}

	public static List<Object> parseCommentList(Context context, Object obj) {
		List<Object> objList = null;
		try {

			ReturnJsonDetail returnjson = JsonUtil.toObject(obj.toString(),
					ReturnJsonDetail.class);

			// cstatus above 0 shows the success toast, and 0 or below shows the failure toast. The
			// toast comes before the list is parsed, so it appears even when the list is absent or
			// parsing then fails.
			if (returnjson.cstatus > 0)
				ToastUtil.showToast(context, "提交评论成功！");
			else
				ToastUtil.showToast(context, "提交评论失败！");

			if (returnjson.list != null) {
				List<CommentList> softLists = JsonUtil.toObjectList(returnjson.list.toString(),
						CommentList.class);
				objList = new ArrayList<Object>();
				objList.addAll(softLists);

			} else {
				objList = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			objList = null;
		}

		return objList;

	}
	
	/**
	 * Same parse as the Context overload above, with no toast.
	 */
	public static List<Object> parseCommentList(Object obj) {
		List<Object> objList = null;
		try {

			ReturnJsonDetail returnjson = JsonUtil.toObject(obj.toString(),
					ReturnJsonDetail.class);

			if (returnjson.list != null) {
				List<CommentList> softLists = JsonUtil.toObjectList(returnjson.list.toString(),
						CommentList.class);
				objList = new ArrayList<Object>();
				objList.addAll(softLists);

			} else {
				objList = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			objList = null;
		}

		return objList;

	}

	public static List<Object> parseRelateApp(Object obj) {
		List<Object> objList = null;
		try {

			ReturnJsonDetail returnjson = JsonUtil.toObject(obj.toString(),
					ReturnJsonDetail.class);

			// Reads applist instead of list from the detail wrapper, and logs the parsed list
			// before copying it.
			if (returnjson.applist != null) {
				List<SoftwareList> softLists = JsonUtil.toObjectList(returnjson.applist.toString(),
						SoftwareList.class);
				Utils.D(" relateapp  " + softLists.toString());
				objList = new ArrayList<Object>();
				objList.addAll(softLists);

			} else {
				objList = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			objList = null;
		}

		return objList;

	}

	public static List<Object> parseNavi(Object obj) {
		List<Object> objList = null;
		try {

			ReturnJson returnjson = JsonUtil.toObject(obj.toString(), ReturnJson.class);

			if (returnjson.list != null) {
				List<NaviCate> softLists = JsonUtil.toObjectList(returnjson.list.toString(),
						NaviCate.class);
				objList = new ArrayList<Object>();
				objList.addAll(softLists);

			} else {
				objList = null;
			}

		} catch (Exception e) {

			e.printStackTrace();
			objList = null;
		}

		return objList;

	}

	public static List<Object> parseKeywordList(Object obj) {
		List<Object> objList = null;
		try {

			ReturnJson returnjson = JsonUtil.toObject(obj.toString(), ReturnJson.class);

			// Here list is dereferenced directly. A missing list throws NullPointerException,
			// which the catch turns into null, as in the other parsers.
			if (returnjson.list.toString() != null) {
				List<SoftwareList> softLists = JsonUtil.toObjectList(returnjson.list.toString(),
						SoftwareList.class);
				objList = new ArrayList<Object>();
				objList.addAll(softLists);

			} else {
				objList = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			objList = null;
		}

		return objList;

	}

	public static Object parseSearchList(Object obj) {
		SearchList returnList = null;
		try {

			// Returns the whole SearchList object instead of a list. A null from toObject makes
			// the toString call throw, and the catch turns that into null.
			returnList = JsonUtil.toObject(obj.toString(), SearchList.class);
			if (returnList.toString() == null)
				returnList = null;

		} catch (Exception e) {
			returnList = null;

			e.printStackTrace();
		}

		return returnList;

	}

	/**
	 * Same single-object pattern as parseSearchList, typed as CreditNamesReturnEntity.
	 */
	public static CreditNamesReturnEntity parseCreditResultRequest(Object object) {
		CreditNamesReturnEntity returnList = null;
		try {

			returnList = JsonUtil.toObject(object.toString(),
					CreditNamesReturnEntity.class);
			if (returnList.toString() == null)
				returnList = null;

		} catch (Exception e) {
			returnList = null;

			e.printStackTrace();
		}

		return returnList;
	}

}
