/*
 * Static helpers for the search module. They merge query keywords into phrases that appear in the
 * question text, and serialize search hits to client strings through TransObject or TransXml. They
 * also build lookup maps (node paths, account names, tags, attachments, content chunks, options)
 * from row lists. list2SearchKb picks the serializer, and listNode2NodePath indexes nodes before
 * calling the recursive path builders. No state is shared apart from the logger, and every List
 * argument is cast element by element to the model type each method expects.
 */
package spectra.ee.modules.search.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.commons.collections.map.MultiValueMap;

import spectra.base.ajax.TransObject;
import spectra.base.ajax.TransXml;
import spectra.base.i18n.LangConv;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.ee.commons.category.model.Node;
import spectra.ee.commons.common.model.Attach;
import spectra.ee.commons.kb.model.KbOption;
import spectra.ee.commons.kb.model.KbTag;
import spectra.ee.commons.kb.model.NodeKbRel;
import spectra.ee.commons.search.model.SearchContents;
import spectra.ee.commons.search.model.SearchKb;
import spectra.ee.commons.search.model.SearchRawKb;
import spectra.ee.modules.search.SearchConfig;

public class SearchUtil {
	/**
	 * Shared by every call; only extractKeyword writes to it, logging any exception it swallows.
	 */
	private static Logger logger = Logger.getLoggerInstance(SearchUtil.class.getName());
	
	/**
	 * Merges adjacent keywords that occur together in strQuestion into phrases, keyed in a
	 * Hashtable by position string. For example, keywords [a,b,c] with question "ab c": at i=0
	 * "ab" is found, keys 0 and 1 are dropped, "ab c" matches a three-word form so key 2 is
	 * dropped, and the result is ["ab c"]. With null or fewer than two keywords the input array is
	 * returned as is. A null question throws inside the try, is logged, and the original array is
	 * returned.
	 */
	public static String[] extractKeyword (String strQuestion, String[] aStrKeyword) {
		String[] aRetKeyword = aStrKeyword;
		Hashtable htKeyword = new Hashtable();
		
		StringBuffer sbTemp1 		= null;
		StringBuffer sbTemp2		= null;
		StringBuffer sbTemp3  		= null;
		StringBuffer sbTemp4 		= null;
		StringBuffer sbTemp5 		= null;
		StringBuffer sbTemp6 		= null;
		
		
		int iIndex1				= -1;
		int iIndex2				= -1;
		int iIndex3				= -1;
		int iIndex4				= -1;
		int iIndex5				= -1;
		int iIndex6				= -1;
		
		int iNewIndex			= 0;
		
		try {
			if(aStrKeyword != null && aStrKeyword.length >= 2) {
				// New phrases get keys from the original length upward so they never overwrite a
				// surviving original keyword's key.
				iNewIndex = aStrKeyword.length;
				
				for(int i=0; i<aStrKeyword.length; i++) {
					htKeyword.put(i+"", aStrKeyword[i]);
				}
				
				for(int i=0; i<aStrKeyword.length-1; i++) {
					if(i+1 <= aStrKeyword.length-1) {
						// 문장과 비교하여 키워드가 붙어 있는지 아닌지 확인 
						if(htKeyword.containsKey(i+"")) {
							sbTemp1 = new StringBuffer();
							sbTemp2 = new StringBuffer();
							sbTemp1.append(aStrKeyword[i]).append(aStrKeyword[i+1]);
							sbTemp2.append(aStrKeyword[i]).append(" ").append(aStrKeyword[i+1]);
							
							// Both the glued form "ab" and the spaced form "a b" are searched,
							// because either spelling in the question counts as the pair being
							// adjacent.
							iIndex1 = strQuestion.indexOf(sbTemp1.toString());
							iIndex2 = strQuestion.indexOf(sbTemp2.toString());
							// Reset on every pair so three-word buffers left over from an earlier
							// iteration are never added below.
							iIndex3 = -1; iIndex4 = -1; iIndex5 = -1; iIndex6 = -1;
							
							if((iIndex1 >= 0) || (iIndex2 >= 0)) 
							{
								
								// Once a pair matches, its individual keywords are removed; only
								// the combined phrases go back into the result.
								htKeyword.remove(i+"");
								if(htKeyword.containsKey((i+1) + "")) {
									htKeyword.remove((i+1) + "");
									// A third keyword is tried only when one exists after the
									// pair; the four buffers cover each glued/spaced combination
									// of the two joins.
									if(i+2 <= aStrKeyword.length-1) {
										sbTemp3 = new StringBuffer();
										sbTemp4 = new StringBuffer();
										sbTemp5 = new StringBuffer();
										sbTemp6 = new StringBuffer();
										sbTemp3.append(aStrKeyword[i]).append(aStrKeyword[i+1]).append(aStrKeyword[i+2]);
										sbTemp4.append(aStrKeyword[i]).append(aStrKeyword[i+1]).append(" ").append(aStrKeyword[i+2]);
										sbTemp5.append(aStrKeyword[i]).append(" ").append(aStrKeyword[i+1]).append(aStrKeyword[i+2]);
										sbTemp6.append(aStrKeyword[i]).append(" ").append(aStrKeyword[i+1]).append(" ").append(aStrKeyword[i+2]);
										
										iIndex3 = strQuestion.indexOf(sbTemp3.toString());
										iIndex4 = strQuestion.indexOf(sbTemp4.toString());
										iIndex5 = strQuestion.indexOf(sbTemp5.toString());
										iIndex6 = strQuestion.indexOf(sbTemp6.toString());
										
										if((iIndex3 >= 0) || (iIndex4 >= 0) || (iIndex5 >= 0) || (iIndex6 >= 0)) {
											htKeyword.remove((i+2) + "");
											
											// A matching three-word form supersedes the two-word
											// form with the same first join, so only the longer
											// phrase is added: "abc" or "ab c" cancels "ab", and
											// "a bc" or "a b c" cancels "a b".
											if(iIndex3 >= 0 || iIndex4 >= 0) {
												iIndex1 = -1;
											}
											if(iIndex5 >= 0 || iIndex6 >= 0) {
												iIndex2 = -1;
											}
										}
									}
									// Every form still marked as found is appended, so more than
									// one spelling of the same phrase can be returned.
									if(iIndex1 >= 0) {
										htKeyword.put(iNewIndex+"", sbTemp1.toString());
										iNewIndex++;
									}
									if(iIndex2 >= 0) {
										htKeyword.put(iNewIndex+"", sbTemp2.toString());
										iNewIndex++;
									}
									if(iIndex3 >= 0) {
										htKeyword.put(iNewIndex+"", sbTemp3.toString());
										iNewIndex++;
									}
									if(iIndex4 >= 0) {
										htKeyword.put(iNewIndex+"", sbTemp4.toString());
										iNewIndex++;
									}
									if(iIndex5 >= 0) {
										htKeyword.put(iNewIndex+"", sbTemp5.toString());
										iNewIndex++;
									}
									if(iIndex6 >= 0) {
										htKeyword.put(iNewIndex+"", sbTemp6.toString());
										iNewIndex++;
									}
								}	// end of 'if(htKeyword.containsKey((i+1) + ""))'
							}
						}
					}
				}
			
				// Hashtable enumeration order is unspecified, so the returned keywords need not
				// follow question or input order.
				Enumeration eKeys = htKeyword.keys();
				aRetKeyword = new String[htKeyword.size()];
				int k = 0;
				while(eKeys.hasMoreElements()) {
					aRetKeyword[k] = (String)htKeyword.get((String)eKeys.nextElement());
					k++;
				}
			}
			
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
		} finally {
			htKeyword = null;
			sbTemp1 = null;
			sbTemp2 = null;
			sbTemp3 = null;
			sbTemp4 = null;
			sbTemp5 = null;
			sbTemp6 = null;
		}
		
		return aRetKeyword;
	}
	
	/**
	 * Uses return type 2, which takes the JSON path with the object wrapper and without the web
	 * API format.
	 */
	public static String list2SearchKb (List listSearch) {
		return list2SearchKb(listSearch, (byte)2);
	}
	
	public static String list2SearchKb (List listSearch, byte btReturnType) {
		return list2SearchKb(listSearch, btReturnType, true, false);
	}
	
	/**
	 * Only btReturnType 3 produces XML; 1, 2 and any other value produce JSON. includeObject and
	 * isWebApi are ignored on the XML path.
	 */
	public static String list2SearchKb (List listSearch, byte btReturnType, boolean includeObject, boolean isWebApi) {
		String strRet = null;
		
		switch (btReturnType) {
			case 3:
				strRet = list2SearchKbJsonXml(listSearch);
				break;
			case 2:
			case 1:
			default:
				strRet = list2SearchKbJson(listSearch, includeObject, isWebApi);
		}
		
		return strRet;
	}
	
	public static String list2SearchKbJson (List listSearch) {
		return list2SearchKbJson(listSearch, true, false);
	}

	/**
	 * Serializes SearchKb hits into one TransObject row per hit. isWebApi is checked after
	 * includeObject, so its "{" and "}" wrappers replace the constructor wrapper when both flags
	 * are true.
	 */
	public static String list2SearchKbJson (List listSearch, boolean includeObject, boolean isWebApi) {
		TransObject transObj = new TransObject();
		if(includeObject) {
			transObj.setBefore("new Spectra.ee.model.SearchKb( ");
			transObj.setAfter(" )");
		}
		
		if(isWebApi) {
			transObj.setBefore("{");
			transObj.setAfter("}");
		}
		
 		SearchKb searchKb = null;
 		
 		if(listSearch != null) {
 		// Without the web API format each row holds 16 unnamed values whose position alone
 		// identifies them, so inserting or reordering a put shifts every later field for the
 		// reader.
 		if(!isWebApi) {
			for(int i=0; i<listSearch.size(); i++) {	
				searchKb = (SearchKb)listSearch.get(i);
				
				transObj.put(StringUtil.defaultString(searchKb.getKbId(), ""));
				transObj.put(StringUtil.defaultString(searchKb.getServiceType(), ""));	
				transObj.put(StringUtil.defaultString(searchKb.getNodeId(), ""));
				transObj.put(StringUtil.defaultString(searchKb.getTitle(), ""));
				transObj.put(StringUtil.defaultString(searchKb.getContents(), ""));
				transObj.put(StringUtil.defaultString(searchKb.getTagList(), ""));
				transObj.put(StringUtil.defaultString(searchKb.getNodeIdPath(), ""));
				transObj.put(StringUtil.defaultString(searchKb.getNodePath(), ""));
				transObj.put(StringUtil.defaultString((searchKb.getAttachCount() + ""), ""));
				transObj.put(StringUtil.defaultString(searchKb.getCreatedBy(), ""));
				transObj.put(StringUtil.defaultString(searchKb.getCreatedName(), ""));
				transObj.put(StringUtil.defaultString(searchKb.getCreatedDate(), ""));
				transObj.put(StringUtil.defaultString(searchKb.getUpdatedBy(), ""));
				transObj.put(StringUtil.defaultString(searchKb.getUpdatedName(), ""));
				transObj.put(StringUtil.defaultString(searchKb.getUpdatedDate(), ""));
				// In this class the true flag is passed only with numeric values such as the hit
				// count.
				transObj.put((searchKb.getHitCount() + ""), true);

				transObj.putln();
			}
 		} else {
		for(int i=0; i<listSearch.size(); i++) {	
		searchKb = (SearchKb)listSearch.get(i);
		
		// The web API rows use named fields instead, with these exact key strings emitted to the
		// client.
		transObj.put("KB_ID", StringUtil.defaultString(searchKb.getKbId(), ""), false);
		transObj.put("SERVICE_TYPE", StringUtil.defaultString(searchKb.getServiceType(), ""), false);	
		transObj.put("NODE_ID", StringUtil.defaultString(searchKb.getNodeId(), ""), false);
		transObj.put("TITLE", StringUtil.defaultString(searchKb.getTitle(), ""), false);
		transObj.put("CONTENTS", StringUtil.defaultString(searchKb.getContents(), ""), false);
		transObj.put("TAG_LIST", StringUtil.defaultString(searchKb.getTagList(), ""), false);
		transObj.put("NODEID_PATH", StringUtil.defaultString(searchKb.getNodeIdPath(), ""), false);
		transObj.put("NODE_PATH", StringUtil.defaultString(searchKb.getNodePath(), ""), false);
		transObj.put("ATTACH_COUNT", StringUtil.defaultString((searchKb.getAttachCount() + ""), ""), false);
		transObj.put("CREATED_BY", StringUtil.defaultString(searchKb.getCreatedBy(), ""), false);
		transObj.put("CREATED_NAME", StringUtil.defaultString(searchKb.getCreatedName(), ""), false);
		transObj.put("CAEATED_DATE", StringUtil.defaultString(searchKb.getCreatedDate(), ""), false);
		transObj.put("UPDATED_BY", StringUtil.defaultString(searchKb.getUpdatedBy(), ""), false);
		transObj.put("UPDATED_NAME", StringUtil.defaultString(searchKb.getUpdatedName(), ""), false);
		transObj.put("UPDATED_DATE", StringUtil.defaultString(searchKb.getUpdatedDate(), ""), false);
		transObj.put("HIT_COUNT", (searchKb.getHitCount() + ""), true);

		transObj.putln();
		}
 		}
 		} else {
 			// A null list yields a single row with one empty value rather than no rows.
 			transObj.put("");
 			transObj.putln();
 		}
		
		return transObj.getArray();
	}
	
	 /**
	  * Writes a TOTAL_COUNT element first, then one block per hit holding the same sixteen named
	  * fields as the web API JSON. A null list gives TOTAL_COUNT 0 and no hit blocks.
	  */
	 public static String list2SearchKbJsonXml(List listSearch) {
	     TransXml transXml = new TransXml();

	     SearchKb searchKb = null;

	     if (listSearch != null) {
	       transXml.putln("\t<TOTAL_COUNT>" + listSearch.size() + "</TOTAL_COUNT>\r\n");
	       for (int i = 0; i < listSearch.size(); i++) {
	         searchKb = (SearchKb)listSearch.get(i);

	         transXml.put("KB_ID", StringUtil.defaultString(searchKb.getKbId(), ""));
	         transXml.put("SERVICE_TYPE", StringUtil.defaultString(searchKb.getServiceType(), ""));
	         transXml.put("NODE_ID", StringUtil.defaultString(searchKb.getNodeId(), ""));
	         transXml.put("TITLE", StringUtil.defaultString(searchKb.getTitle(), ""));
	         transXml.put("CONTENTS", StringUtil.defaultString(searchKb.getContents(), ""));
	         transXml.put("TAG_LIST", StringUtil.defaultString(searchKb.getTagList(), ""));
	         transXml.put("NODEID_PATH", StringUtil.defaultString(searchKb.getNodeIdPath(), ""));
	         transXml.put("NODE_PATH", StringUtil.defaultString(searchKb.getNodePath(), ""));
	         transXml.put("ATTACH_COUNT", StringUtil.defaultString(searchKb.getAttachCount() + "", ""));
	         transXml.put("CREATED_BY", StringUtil.defaultString(searchKb.getCreatedBy(), ""));
	         transXml.put("CREATED_NAME", StringUtil.defaultString(searchKb.getCreatedName(), ""));
	         transXml.put("CAEATED_DATE", StringUtil.defaultString(searchKb.getCreatedDate(), ""));
	         transXml.put("UPDATED_BY", StringUtil.defaultString(searchKb.getUpdatedBy(), ""));
	         transXml.put("UPDATED_NAME", StringUtil.defaultString(searchKb.getUpdatedName(), ""));
	         transXml.put("UPDATED_DATE", StringUtil.defaultString(searchKb.getUpdatedDate(), ""));
	         transXml.put("HIT_COUNT", searchKb.getHitCount() + "");

	         transXml.putln();
	       }
	     } else {
	       transXml.putln("\t<TOTAL_COUNT>0</TOTAL_COUNT>\r\n");
	     }

	     return transXml.get();
   }
	
	/**
	 * Serializes Q&A raw hits as rows of 18 positional values wrapped for the SearchQna
	 * constructor. There is no null check, so a null list throws NullPointerException.
	 */
	public static String list2SearchQna (List listSearch) {
		TransObject transObj = new TransObject();
		transObj.setBefore("new Spectra.ee.model.SearchQna( ");
		transObj.setAfter(" )");
		
 		SearchRawKb searchRawKb = null;
 		
		for(int i=0; i<listSearch.size(); i++) {	
			searchRawKb = (SearchRawKb)listSearch.get(i);
			transObj.put(StringUtil.defaultString(searchRawKb.getRawId(), ""));
			transObj.put(StringUtil.defaultString(searchRawKb.getServiceType(), ""));	
			transObj.put(StringUtil.defaultString(searchRawKb.getNodeId(), ""));
			transObj.put(StringUtil.defaultString(searchRawKb.getQuestionTitle(), ""));
			transObj.put(StringUtil.defaultString(searchRawKb.getQuestionContents(), ""));
			transObj.put(StringUtil.defaultString(searchRawKb.getAnswerTitle(), ""));
			transObj.put(StringUtil.defaultString(searchRawKb.getAnswerContents(), ""));
			transObj.put(StringUtil.defaultString(searchRawKb.getNodeIdPath(), ""));
			transObj.put(StringUtil.defaultString(searchRawKb.getNodePath(), ""));
			// The two attachment counts and the hit count are numeric and are passed with the true
			// flag.
			transObj.put(searchRawKb.getQuestionAttachCount() + "", true);
			transObj.put(searchRawKb.getAnswerAttachCount() + "", true);
			transObj.put(StringUtil.defaultString(searchRawKb.getCreatedBy(), ""));
			transObj.put(StringUtil.defaultString(searchRawKb.getCreatedName(), ""));
			transObj.put(StringUtil.defaultString(searchRawKb.getCreatedDate(), ""));
			transObj.put(StringUtil.defaultString(searchRawKb.getUpdatedBy(), ""));
			transObj.put(StringUtil.defaultString(searchRawKb.getUpdatedName(), ""));
			transObj.put(StringUtil.defaultString(searchRawKb.getUpdatedDate(), ""));
			transObj.put((searchRawKb.getHitCount()) + "", true);

			transObj.putln();
		}
		
		return transObj.getArray();
	}
	
	/**
	 * All nodes are indexed by id first, so the recursive path builders can find any parent
	 * whatever the list order. Results are keyed (nodeId, "NAME") and (nodeId, "ID"). For example,
	 * a non-CNODE R named Top and a CNODE C named Sub under R give C the values "Top > Sub" and "R
	 * > C".
	 */
	public static MultiKeyMap listNode2NodePath (List listNode) {
		MultiKeyMap mkRet = new MultiKeyMap();
		HashMap 	hmNode 	= new HashMap();
		
		Node node = null;
		for(int i=0; i<listNode.size(); i++) {	
			node = (Node)listNode.get(i);
			hmNode.put(node.getNodeId(), node);
		}
		
		for(int i=0; i<listNode.size(); i++) {	
			node = (Node)listNode.get(i);
			mkRet.put(node.getNodeId(), "NAME", getNodePath(hmNode, node));
			mkRet.put(node.getNodeId(), "ID", getNodeIdPath(hmNode, node));
		}
		hmNode = null;
		return mkRet;
	}
	
	/**
	 * Maps ACCOUNT_ID to ACCOUNT_NAME. Rows must be CaseInsensitiveMap, so column-name case does
	 * not matter, and a repeated id keeps the last name.
	 */
	public static HashMap listAccount (List listAccount) {
		HashMap hmRet = new HashMap();
		CaseInsensitiveMap hmTmp = null;
		for(int i=0; i<listAccount.size(); i++) {	
			hmTmp = (CaseInsensitiveMap)listAccount.get(i);
			hmRet.put(hmTmp.get("ACCOUNT_ID"), hmTmp.get("ACCOUNT_NAME"));
		}
		hmTmp = null;
		return hmRet;
	}
	
	/**
	 * Groups node ids under the key kbId concatenated with serviceType, for example "K1" and "S"
	 * giving "K1S". A MultiValueMap keeps every node id for that key, and a null list returns an
	 * empty map.
	 */
	public static MultiValueMap listNodeKb2NodeList (List listNodeKbRel) {
		MultiValueMap hvMap = new MultiValueMap();
		if(listNodeKbRel == null) return hvMap;
		NodeKbRel nodeKbRel = null;
		for(int i=0; i<listNodeKbRel.size(); i++) {	
			nodeKbRel = (NodeKbRel)listNodeKbRel.get(i);
			hvMap.put(nodeKbRel.getKbId() + nodeKbRel.getServiceType(), nodeKbRel.getNodeId());
		}
		return hvMap;
	}
	
	/**
	 * Only CNODE nodes recurse to their parent; any other type ends the path with its own name. A
	 * parent missing from hmNode reaches the null check, and string concatenation then inserts
	 * "null" into the path.
	 */
	public static String getNodePath (HashMap hmNode, Node node) {
		if(node == null) {
			return null;
		}
		if("CNODE".equals(node.getNodeType())) {
			return getNodePath(hmNode, (Node)hmNode.get(node.getParentId())) + " > " 
				 + node.getNodeName();
		} else {
			return node.getNodeName();
		}
	}
	
	/**
	 * The same walk over ids, but without a null check, so a CNODE whose parent is not in hmNode
	 * throws NullPointerException. A cycle of CNODE parents recurses until the stack overflows.
	 */
	public static String getNodeIdPath (HashMap hmNode, Node node) {
		if("CNODE".equals(node.getNodeType())) {
			return getNodeIdPath(hmNode, (Node)hmNode.get(node.getParentId())) + " > " 
			 + node.getNodeId();
		} else {
			return node.getNodeId();
		}
	}
	
	/**
	 * Keeps list order and duplicates, unlike listQna2IdList.
	 */
	public static String[] listKb2IdList (List listKb) {
		String[] arrRet = new String[listKb.size()];
		for(int i=0; i<listKb.size(); i++) {
			arrRet[i] = ((SearchKb)listKb.get(i)).getKbId();
		}
		return arrRet;
	}
	
	/**
	 * Joins every tag of a KB with CRLF in list order, keyed by kbId.
	 */
	public static HashMap listTag2TagPath (List listTag) {
		HashMap hmRet = new HashMap();
		KbTag kbTag = null;
		String strKbId = null;
		for(int i=0; i<listTag.size(); i++) {
			kbTag = (KbTag)listTag.get(i);
			strKbId = kbTag.getKbId();
			
			if(hmRet.containsKey(strKbId)) {
				hmRet.put(strKbId, hmRet.get(strKbId) + "\r\n" + kbTag.getTag());
			} else {
				hmRet.put(strKbId, kbTag.getTag());
			}
		}
		return hmRet;
	}
	
	/**
	 * Appends content chunks sharing a contentsId and processSeq in list order, so rows must
	 * arrive in chunk order. The second key is the sequence as a String, so lookups must pass "1"
	 * rather than the int 1.
	 */
	public static MultiKeyMap listContents2Sum (List listContents) {
		MultiKeyMap mkMap = new MultiKeyMap();
		SearchContents searchContents = null;
		
		String strContentsId 	= null;
		int    iProcessSeq 		= 0;

		for(int i=0; i<listContents.size(); i++) {
			searchContents	= (SearchContents)listContents.get(i);
			strContentsId 	= searchContents.getContentsId();
			iProcessSeq 	= searchContents.getProcessSeq();
			
			if(mkMap.containsKey(strContentsId, iProcessSeq + "")) {
				mkMap.put(strContentsId, iProcessSeq + "", (String)mkMap.get(strContentsId, iProcessSeq + "") + searchContents.getContents());
			} else {
				mkMap.put(strContentsId, iProcessSeq + "", searchContents.getContents());
			}
		}
		
		return mkMap;
	}
	
	public static MultiKeyMap listKbOption2Map (List listKbOption) {
		// Returns null for a null list, whereas listNodeKb2NodeList returns an empty map. A
		// repeated (kbId, serviceType) pair keeps the last option.
		if(listKbOption == null) return null;
		
		MultiKeyMap mkMap = new MultiKeyMap();
		
		KbOption kbOption = null;
		for(int i=0; i<listKbOption.size(); i++) {
			kbOption = (KbOption)listKbOption.get(i);
			mkMap.put(kbOption.getKbId(), kbOption.getServiceType(), kbOption);
		}
		
		return mkMap;
	}
	
	/**
	 * Writes two entries per KB. kbId+"_NAME" holds every attachment name joined by CRLF.
	 * kbId+"_PATH" holds only attachments whose extension SearchConfig.isSearchFileExt accepts,
	 * joined by ";". attachDir is prefixed with no separator added, so "D/" and "x.pdf" give
	 * "D/x.pdf". A KB with no accepted file has no _PATH key, and a null list returns null.
	 */
	public static HashMap listAttach2MapList (List listAttach, String attachDir) {
		if(listAttach == null) return null;
		
		HashMap hmRet = new HashMap();
		
		Attach attach = null;
		String strKbId = null;
		String strFilePath = null;
		for(int i=0; i<listAttach.size(); i++) {
			attach = (Attach)listAttach.get(i);
			strKbId = attach.getKbId();
			
			if(hmRet.containsKey(strKbId+"_NAME")) {
				hmRet.put(strKbId+"_NAME", hmRet.get(strKbId+"_NAME") + "\r\n" + attach.getAttachName());
			} else {
				hmRet.put(strKbId+"_NAME", attach.getAttachName());
			}
			
			if(SearchConfig.isSearchFileExt(attach.getAttachExt())) {
				strFilePath = attachDir + attach.getAttachPath();
				if(hmRet.containsKey(strKbId+"_PATH")) {
					hmRet.put(strKbId+"_PATH", hmRet.get(strKbId+"_PATH") + ";" + strFilePath);
				} else {
					hmRet.put(strKbId+"_PATH", strFilePath);
				}
			}
		}
		
		return hmRet;
	}
	
	/**
	 * Drops repeated raw ids, keeping the first occurrence order. Each contains check scans the
	 * list, so the cost grows quadratically with size.
	 */
	public static String[] listQna2IdList (List listRawKb) {
		ArrayList 		listRawId 	= new ArrayList();
		
		String strRawId = null;
		for(int i=0; i<listRawKb.size(); i++) {
			strRawId = ((SearchRawKb)listRawKb.get(i)).getRawId();
			if(!listRawId.contains(strRawId)) {
				listRawId.add(strRawId);
			}
		}
		String[] arrRet = new String[listRawId.size()];
		listRawId.toArray(arrRet);
		return arrRet;
	}
	
	/**
	 * Keeps order and duplicates, like listKb2IdList.
	 */
	public static String[] listChat2IdList (List listRawKb) {
		String[] arrRet = new String[listRawKb.size()];
		for(int i=0; i<listRawKb.size(); i++) {
			arrRet[i] = ((SearchRawKb)listRawKb.get(i)).getRawId();
		}
		return arrRet;
	}
	
	/**
	 * Builds an OR chain, for example indexName 'ID' with ids [a,b] gives ID='a' OR ID='b'. An
	 * empty array gives an empty string.
	 */
	public static String arrId2StrIndexWhere (String indexName, String[] arrId) {
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<arrId.length; i++) {
			if(i>0) sb.append(" OR ");
			sb.append(indexName).append("='").append(arrId[i]).append("'");
		}
		return sb.toString();
	}	
	
	/**
	 * For example, rawId "Q1" and processSeq 2 give "<!-- [%Q1_2%] -->".
	 */
	public static String getContentsSeparator (String rawId, int processSeq) {
		return "<!-- [%" + rawId + "_" + processSeq + "%] -->";
	}	
	
	/**
	 * Modes 1 to 6 each select one LangConv conversion; any other mode returns the text unchanged.
	 * If a conversion throws, text is never reassigned, so the original is returned.
	 */
	public static String convertByLangMode (String text, byte langMode) {
		try {
			switch(langMode) {
				case 1:  text = LangConv.ascToKsc(text);  break; // AscToKsc
				case 2:  text = LangConv.kscToAsc(text);  break; // KscToAsc
				case 3:  text = LangConv.utf8ToKsc(text); break; // Utf8ToKsc
				case 4:  text = LangConv.kscToUtf8(text); break; // KscToUtf8
				case 5:  text = LangConv.utf8ToAsc(text); break; // Utf8ToAsc 
				case 6:  text = LangConv.ascToUtf8(text); break; // AscToUtf8
			}
		} catch (Exception ignore) {}
		
		return text;
	}

	/**
	 * Copies only the non-null options 01 to 30, so fields already set on searchKb survive where
	 * the option is null. A null kbOption leaves searchKb untouched.
	 */
	public static void setKbOption(SearchKb searchKb, KbOption kbOption) {
		if(kbOption == null) return;
		
		if(kbOption.getOption01() != null) searchKb.setOption01(kbOption.getOption01());
		if(kbOption.getOption02() != null) searchKb.setOption02(kbOption.getOption02());
		if(kbOption.getOption03() != null) searchKb.setOption03(kbOption.getOption03());
		if(kbOption.getOption04() != null) searchKb.setOption04(kbOption.getOption04());
		if(kbOption.getOption05() != null) searchKb.setOption05(kbOption.getOption05());
		if(kbOption.getOption06() != null) searchKb.setOption06(kbOption.getOption06());
		if(kbOption.getOption07() != null) searchKb.setOption07(kbOption.getOption07());
		if(kbOption.getOption08() != null) searchKb.setOption08(kbOption.getOption08());
		if(kbOption.getOption09() != null) searchKb.setOption09(kbOption.getOption09());
		if(kbOption.getOption10() != null) searchKb.setOption10(kbOption.getOption10());
		
		if(kbOption.getOption11() != null) searchKb.setOption11(kbOption.getOption11());
		if(kbOption.getOption12() != null) searchKb.setOption12(kbOption.getOption12());
		if(kbOption.getOption13() != null) searchKb.setOption13(kbOption.getOption13());
		if(kbOption.getOption14() != null) searchKb.setOption14(kbOption.getOption14());
		if(kbOption.getOption15() != null) searchKb.setOption15(kbOption.getOption15());
		if(kbOption.getOption16() != null) searchKb.setOption16(kbOption.getOption16());
		if(kbOption.getOption17() != null) searchKb.setOption17(kbOption.getOption17());
		if(kbOption.getOption18() != null) searchKb.setOption18(kbOption.getOption18());
		if(kbOption.getOption19() != null) searchKb.setOption19(kbOption.getOption19());
		if(kbOption.getOption20() != null) searchKb.setOption20(kbOption.getOption20());

		if(kbOption.getOption21() != null) searchKb.setOption21(kbOption.getOption21());
		if(kbOption.getOption22() != null) searchKb.setOption22(kbOption.getOption22());
		if(kbOption.getOption23() != null) searchKb.setOption23(kbOption.getOption23());
		if(kbOption.getOption24() != null) searchKb.setOption24(kbOption.getOption24());
		if(kbOption.getOption25() != null) searchKb.setOption25(kbOption.getOption25());
		if(kbOption.getOption26() != null) searchKb.setOption26(kbOption.getOption26());
		if(kbOption.getOption27() != null) searchKb.setOption27(kbOption.getOption27());
		if(kbOption.getOption28() != null) searchKb.setOption28(kbOption.getOption28());
		if(kbOption.getOption29() != null) searchKb.setOption29(kbOption.getOption29());
		if(kbOption.getOption30() != null) searchKb.setOption30(kbOption.getOption30());
	}
	

	/**
	 * Builds ten raw rows with distinct ids and prints listQna2IdList's output. Since no id
	 * repeats, all ten are printed in insertion order.
	 */
	public static void main(String[] args) {
		List listRaw = new ArrayList();
		SearchRawKb searchRawKb = null;
		for(int i=0; i<10; i++) {
			searchRawKb = new SearchRawKb();
			searchRawKb.setRawId("QNAS000000000" + i);
			
			listRaw.add(searchRawKb);
		}
		String[] arrRaw = SearchUtil.listQna2IdList(listRaw);
		for(int i=0; i<arrRaw.length; i++) {
			System.out.println(arrRaw[i]);
		}
	}
}
