/*
 * Pull-parses UTF-8 XML replies into model objects, with one static method for each reply format.
 * Each method creates its container on START_DOCUMENT, starts a model object on an item's opening
 * tag, fills it from child elements with nextText, and appends it on the item's closing tag. All
 * methods but parseSubjectList read list sections in inner loops that share the event variable
 * with the outer loop and stop on a closing tag. Exceptions are printed and swallowed, so callers
 * get whatever was built so far, or null if parsing never began.
 */
package com.obdera.chinaacc.news.phone.data;

import android.util.Xml;

import com.obdera.chinaacc.news.phone.model.CwareGroup;
import com.obdera.chinaacc.news.phone.model.CwareItem;
import com.obdera.chinaacc.news.phone.model.Category;
import com.obdera.chinaacc.news.phone.model.Cware;
import com.obdera.chinaacc.news.phone.model.Chapter;
import com.obdera.chinaacc.news.phone.model.Resource;
import com.obdera.chinaacc.news.phone.model.Teacher;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XmlResponseParser {

	/**
	 * 解析专业列表接口返回数据
	 */
	public static List<Teacher> parseSubjectList(InputStream inStream) {
		// Example: an MSub element holding EduSID 5 and STitle A gives one Teacher with eduSid 5
		// and title A, added when MSub closes.
		XmlPullParser parser = Xml.newPullParser();
		List<Teacher> subjects = null;
		Teacher subject = null;
		int event = 0;
		try {
			parser.setInput(inStream, "UTF-8");
			event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// The list is made only here, so a stream that fails in setInput returns null
					// rather than an empty list.
					subjects = new ArrayList<>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("MSub")) {
						subject = new Teacher();
					} else if (parser.getName().equalsIgnoreCase("EduSID")) {
						// nextText leaves the parser on the child's END_TAG, and the loop's next()
						// then steps past it. So the END_TAG case only sees item tags such as
						// MSub.
						subject.setEduSid(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("STitle")) {
						subject.setTitle(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("MSID")) {
						subject.setMsid(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("EduType")) {
						subject.setEduType(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Only the closing MSub appends, so an item's fields may come in any order
					// within it.
					if (parser.getName().equalsIgnoreCase("MSub")) {
						subjects.add(subject);
						subject = null;
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subjects;
	}

	/**
	 * 解析名师和班级列表接口返回数据
	 */
	public static Map<String, Object> parseTeachersAndClasses(
			InputStream inStream) {
		// TeacherRet and ClassRet are each read in their own inner loop. Their lists reach the map
		// only when the closing ret tag arrives, and a section that never appears is stored as
		// null.
		XmlPullParser parser = Xml.newPullParser();
		Map<String, Object> result = null;
		List<Resource> teachers = null;
		Resource teacher = null;
		List<CwareGroup> mClasses = null;
		CwareGroup mclass = null;
		Chapter content = null;
		int event = 0;
		try {
			parser.setInput(inStream, "UTF-8");
			event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					result = new HashMap<String, Object>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("TeacherRet")) {
						teachers = new ArrayList<Resource>();
						// The do-while first sees the TeacherRet start tag itself, which matches
						// no case. It runs until a non-TEXT event named TeacherRet, which is its
						// closing tag. TEXT is tested first because getName returns null for text
						// events, such as whitespace between tags.
						do {
							switch (event) {
							case XmlPullParser.START_TAG:
								if (parser.getName().equalsIgnoreCase(
										"MTeacher")) {
									teacher = new Resource();
								} else if (parser.getName().equalsIgnoreCase(
										"MSID")) {
									teacher.setSubjectId(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"MTID")) {
									teacher.setTeacherId(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"TName")) {
									teacher.setName(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"TPic")) {
									teacher.setPic(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"TTitle")) {
									teacher.setTitle(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"TMemo")) {
									teacher.setMemo(parser.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								if (parser.getName().equalsIgnoreCase(
										"MTeacher")) {
									teachers.add(teacher);
									teacher = null;
								}
								break;
							default:
								break;
							}
							// When the loop ends, the parser sits on the TeacherRet END_TAG. The
							// outer next() then steps past it, so the outer END_TAG case never
							// sees it.
							event = parser.next();
						} while ((event == XmlPullParser.TEXT)
								|| !parser.getName().equalsIgnoreCase("TeacherRet"));
					} else if (parser.getName().equalsIgnoreCase("ClassRet")) {
						mClasses = new ArrayList<CwareGroup>();
						do {
							switch (event) {
							case XmlPullParser.START_TAG:
								// This loop has the same shape as the teacher loop, ending on the
								// ClassRet closing tag, with one more loop nested for chapters.
								if (parser.getName().equalsIgnoreCase("MClass")) {
									mclass = new CwareGroup();
								} else if (parser.getName().equalsIgnoreCase(
										"MSID")) {
									mclass.setSubjectId(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"MCID")) {
									mclass.setClassId(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"CName")) {
									mclass.setName(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"Price")) {
									mclass.setPrice(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"ContentRet")) {
									ArrayList<Chapter> contents = new ArrayList<Chapter>();
									// The chapter loop runs inside one MClass and ends on the
									// ContentRet closing tag. The ClassRet loop then continues
									// after that tag.
									do {
										switch (event) {
										case XmlPullParser.START_TAG:
											if (parser.getName()
													.equalsIgnoreCase(
															"Content")) {
												content = new Chapter();
											} else if (parser.getName()
													.equalsIgnoreCase("MConID")) {
												content.setContentId(parser
														.nextText());
											} else if (parser.getName()
													.equalsIgnoreCase("MTitle")) {
												content.setTitle(parser
														.nextText());
											} else if (parser.getName()
													.equalsIgnoreCase(
															"MContent")) {
												content.setContent(parser
														.nextText());
											}
											break;
										case XmlPullParser.END_TAG:
											if (parser.getName()
													.equalsIgnoreCase(
															"Content")) {
												// Each chapter copies the class id of its enclosing
												// MClass, so MCID must come before ContentRet for
												// its value to carry over.
												content.setClassId(mclass.getClassId());
												contents.add(content);
												content = null;
											}
											break;
										default:
											break;
										}
										event = parser.next();
									} while ((event == XmlPullParser.TEXT)
											|| !parser.getName().equalsIgnoreCase("ContentRet"));
									// The chapter list is attached as soon as ContentRet closes,
									// before the class itself is appended on its MClass closing
									// tag.
									mclass.setChapters(contents);
								}
								break;
							case XmlPullParser.END_TAG:
								if (parser.getName().equalsIgnoreCase("MClass")) {
									mClasses.add(mclass);
									mclass = null;
								}
								break;
							default:
								break;
							}
							event = parser.next();
						} while ((event == XmlPullParser.TEXT)
								|| !parser.getName().equalsIgnoreCase("ClassRet"));
					}
					break;
				case XmlPullParser.END_TAG:
					// Example: a reply with two MTeacher items and no ClassRet stores teachers
					// with two entries and mclasses as null.
					if (parser.getName().equalsIgnoreCase("ret")) {
						result.put("teachers", teachers);
						result.put("mclasses", mClasses);
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析教育分类接口返回数据
	 */
	public static Map<String, Object> parseEduTypes(InputStream inStream) {
		// The code element must come before the first eduType. Once an eduType start tag is seen,
		// the inner loop consumes everything up to the closing ret tag and ignores any code inside
		// that span.
		XmlPullParser parser = Xml.newPullParser();
		Map<String, Object> result = null;
		Category subject = null;
		List<Category> subjects = null;
		int event = 0;
		try {
			parser.setInput(inStream, "UTF-8");
			event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					result = new HashMap<String, Object>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("code")) {
						result.put("code", parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("eduType")) {
						subjects = new ArrayList<Category>();
						// The loop starts on the eduType start tag that triggered it, so the first
						// Category is created by the inner switch. It ends on the first non-TEXT
						// event named ret.
						while ((event == XmlPullParser.TEXT)
								|| !parser.getName().equalsIgnoreCase("ret")) {
							switch (event) {
							case XmlPullParser.START_TAG:
								if (parser.getName().equalsIgnoreCase("eduType")) {
									subject = new Category();
								} else if (parser.getName().equalsIgnoreCase(
										"id")) {
									subject.setId(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"CwareSubjectName")) {
									subject.setName(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"CwareEduID")) {
									subject.setCwareEduId(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"UpdateTime")) {
									subject.setUpdateTime(parser.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								if (parser.getName().equalsIgnoreCase("eduType")) {
									// Only the closing eduType appends, so a Category's fields may
									// come in any order inside it.
									subjects.add(subject);
									subject = null;
								}
								break;
							default:
								break;
							}
							event = parser.next();
						}
						// Example: code 1 followed by two eduType elements gives code=1 and a
						// subjects list of two Category objects in document order.
						result.put("subjects", subjects);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析课程列表接口返回数据
	 */
	public static Map<String, Object> parseCwares(InputStream inStream) {
		// Same layout as parseEduTypes, but eduType elements become Cware objects under the key
		// cwares. The id element maps to cwareId, and CwareSubjectID maps to subjectId.
		XmlPullParser parser = Xml.newPullParser();
		Map<String, Object> result = null;
		Cware cware = null;
		List<Cware> cwares = null;
		int event = 0;
		try {
			parser.setInput(inStream, "UTF-8");
			event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					result = new HashMap<String, Object>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("code")) {
						result.put("code", parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("eduType")) {
						cwares = new ArrayList<Cware>();
						// Like the loop in parseEduTypes, this starts on the triggering eduType
						// tag and stops on the closing ret tag. A code element after the first
						// eduType is not recorded.
						while ((event == XmlPullParser.TEXT)
								|| !parser.getName().equalsIgnoreCase("ret")) {
							switch (event) {
							case XmlPullParser.START_TAG:
								if (parser.getName().equalsIgnoreCase("eduType")) {
									cware = new Cware();
								} else if (parser.getName().equalsIgnoreCase(
										"id")) {
									cware.setCwareId(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"CwID")) {
									cware.setCwId(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"InnerCwareID")) {
									cware.setInnerCwareId(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"CwareSubjectID")) {
									cware.setSubjectId(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"CwareName")) {
									cware.setName(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"CwareUrl")) {
									cware.setVideoUrl(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"UpdateTime")) {
									cware.setUpdateTime(parser.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								if (parser.getName().equalsIgnoreCase("eduType")) {
									cwares.add(cware);
									cware = null;
								}
								break;
							default:
								break;
							}
							event = parser.next();
						}
						// The cwares list is stored only after the ret section closes. A reply
						// with a code but no eduType leaves the key absent.
						result.put("cwares", cwares);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析课件列表接口返回数据
	 */
	public static Map<String, Object> parseVideos(InputStream inStream) {
		// Same layout as parseEduTypes, but with CwareItem objects under the key videos.
		// VideoNamea supplies the title, and InnerCwareID supplies cwareId.
		XmlPullParser parser = Xml.newPullParser();
		Map<String, Object> result = null;
		CwareItem video = null;
		List<CwareItem> videos = null;
		int event = 0;
		try {
			parser.setInput(inStream, "UTF-8");
			event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					result = new HashMap<String, Object>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("code")) {
						result.put("code", parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("eduType")) {
						videos = new ArrayList<CwareItem>();
						while ((event == XmlPullParser.TEXT)
								|| !parser.getName().equalsIgnoreCase("ret")) {
							switch (event) {
							case XmlPullParser.START_TAG:
								if (parser.getName().equalsIgnoreCase("eduType")) {
									// This is a plain if, not an else-if, so the name is checked
									// again below. eduType matches none of those names, so nothing
									// more is read from it.
									video = new CwareItem();
								}
								if (parser.getName().equalsIgnoreCase("VideoID")) {
									video.setVideoId(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"InnerCwareID")) {
									// 课件编号
									video.setCwareId(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"videourl")) {
									video.setVideoUrl(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"audiourl")) {
									video.setAudioUrl(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"VideoNamea")) {
									video.setTitle(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"UpdateTime")) {
									video.setUpdateTime(parser.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								if (parser.getName().equalsIgnoreCase("eduType")) {
									// Every item completed here is marked with status 1 before it
									// is added.
									video.setStatus("1");
									videos.add(video);
									video = null;
								}
								break;
							default:
								break;
							}
							event = parser.next();
						}
						// Stored only after the ret section closes. A reply whose code comes with
						// no eduType leaves videos absent, and callers must handle that.
						result.put("videos", videos);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A broken reply gives no result, not the part read before the error.
			result = null;
		}
		return result;
	}

}
