package com.landebex.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement (see CoworkServer): the community feed ("Wowo"). Topics with
 * their picture, likes, comments and reports are kept in memory, newest first; the author's name,
 * avatar, job and company are read from the account when a topic or comment is shown.
 */
class Community {

	private static final int PAGE = 10;

	private final CoworkServer server;
	/** Stored topics, newest first: topic_id, user_id, content, pic, width, height, time, likes[]. */
	private final List<JSONObject> topics = new ArrayList<JSONObject>();
	/** Stored comments, newest first: comment_id, topic_id, user_id, to_user ("" or an id), content, time. */
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	/** Stored reports: user_id, topic_id, comment_id ("" for the topic itself). */
	private final List<JSONObject> reports = new ArrayList<JSONObject>();
	private int nextId = 1;

	Community(CoworkServer server) {
		this.server = server;
		server.add("/App/Wowo/upload", server.images::upload); // part img: the topic's picture
		server.add("/App/Wowo/add_topic", this::addTopic);
		server.add("/App/Wowo/topic_page", this::topicPage);
		server.add("/App/PublicWowo/topic_page", this::topicPage);
		server.add("/App/Wowo/add_comment", this::addComment);
		server.add("/App/Wowo/comment_page", this::commentPage);
		server.add("/App/PublicWowoWowo/comment_page", this::commentPage);
		server.add("/App/Wowo/sub_good", this::subGood);
		server.add("/App/Wowo/topic_good_users", this::goodUsers);
		server.add("/App/Wowo/delete_topic", this::deleteTopic);
		server.add("/App/Wowo/delete_comment", this::deleteComment);
		server.add("/App/Wowo/report", this::report);
		server.add("/App/Wowo/user_comment_page", this::userCommentPage);
	}

	/** content (emoji as [e]hex[/e]), topic_pic ("" for none) and its size; replies the new topic. */
	private Object addTopic(Request r) throws Exception {
		JSONObject user = r.user();
		if (r.p("content").trim().length() == 0 && r.p("topic_pic").length() == 0) {
			throw new Fail("请输入内容");
		}
		JSONObject topic = new JSONObject().put("topic_id", nextId++).put("user_id", user.getString("user_id"))
				.put("content", r.p("content")).put("pic", r.p("topic_pic"))
				.put("width", (long) CoworkServer.number(r.p("topic_pic_width")))
				.put("height", (long) CoworkServer.number(r.p("topic_pic_height")))
				.put("time", System.currentTimeMillis() / 1000).put("likes", new JSONArray());
		topics.add(0, topic);
		r.message = "发布成功";
		return topicView(topic, user);
	}

	/** page (from 1), optional search_user: {res:[topics]}, seen by the token's user (or a guest). */
	private Object topicPage(Request r) throws Exception {
		JSONObject viewer = r.userOrNull();
		JSONArray res = new JSONArray();
		List<JSONObject> all = r.p("search_user").length() == 0 ? topics : topicsOf(r.p("search_user"));
		for (JSONObject topic : CoworkServer.page(all, r.p("page"), PAGE)) {
			res.put(topicView(topic, viewer));
		}
		return new JSONObject().put("res", res);
	}

	/** The user's topics, newest first (the profile's, Found). */
	List<JSONObject> topicsOf(String userId) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject topic : topics) {
			if (topic.getString("user_id").equals(userId)) {
				found.add(topic);
			}
		}
		return found;
	}

	/** content, topic_id, and comment_id when it answers that comment; replies the new comment. */
	private Object addComment(Request r) throws Exception {
		JSONObject user = r.user();
		String content = r.need("content", "请输入信息");
		JSONObject topic = topic(r.p("topic_id"));
		String toUser = "";
		for (JSONObject c : comments) {
			if (r.p("comment_id").equals(c.getString("comment_id"))) {
				toUser = c.getString("user_id");
			}
		}
		JSONObject comment = new JSONObject().put("comment_id", String.valueOf(nextId++))
				.put("topic_id", topic.getInt("topic_id")).put("user_id", user.getString("user_id"))
				.put("to_user", toUser).put("content", content).put("time", System.currentTimeMillis() / 1000);
		comments.add(0, comment);
		r.message = "评论成功";
		return commentView(comment);
	}

	/** page, topic_id: {res:[comments]}, newest first. */
	private Object commentPage(Request r) throws Exception {
		int id = topic(r.p("topic_id")).getInt("topic_id");
		JSONArray res = new JSONArray();
		for (JSONObject c : CoworkServer.page(commentsOf(id), r.p("page"), PAGE)) {
			res.put(commentView(c));
		}
		return new JSONObject().put("res", res);
	}

	/** topic_id: likes it, replying me as a liker (GoodInfo), or takes my like back (no data). */
	private Object subGood(Request r) throws Exception {
		String me = r.user().getString("user_id");
		JSONObject topic = topic(r.p("topic_id"));
		JSONArray likes = new JSONArray().put(me);
		boolean liked = false;
		for (int i = 0; i < topic.getJSONArray("likes").length(); i++) {
			String id = topic.getJSONArray("likes").getString(i);
			liked |= id.equals(me);
			if (!id.equals(me)) {
				likes.put(id);
			}
		}
		if (liked) {
			likes.remove(0);
		}
		topic.put("likes", likes);
		r.message = liked ? "已取消" : "点赞成功";
		return liked ? null : goodInfo(me);
	}

	/** topic_id: [GoodInfo] of its likers, the latest first. */
	private Object goodUsers(Request r) throws Exception {
		r.user();
		return topicView(topic(r.p("topic_id")), null).getJSONArray("good_users");
	}

	/** topic_id of my own topic: removes it with its comments. */
	private Object deleteTopic(Request r) throws Exception {
		JSONObject topic = topic(r.p("topic_id"));
		if (!topic.getString("user_id").equals(r.user().getString("user_id"))) {
			throw new Fail("只能删除自己的动态");
		}
		topics.remove(topic);
		comments.removeAll(commentsOf(topic.getInt("topic_id")));
		r.message = "删除成功";
		return null;
	}

	/** comment_id of my own comment. */
	private Object deleteComment(Request r) throws Exception {
		JSONObject comment = comment(r.p("comment_id"));
		if (!comment.getString("user_id").equals(r.user().getString("user_id"))) {
			throw new Fail("只能删除自己的评论");
		}
		comments.remove(comment);
		r.message = "删除成功";
		return null;
	}

	/** topic_id, and comment_id when a comment is reported: kept for the operator. */
	private Object report(Request r) throws Exception {
		JSONObject user = r.user();
		int topicId = topic(r.p("topic_id")).getInt("topic_id");
		if (r.p("comment_id").length() > 0) {
			comment(r.p("comment_id"));
		}
		reports.add(new JSONObject().put("user_id", user.getString("user_id")).put("topic_id", topicId)
				.put("comment_id", r.p("comment_id")));
		r.message = "举报成功，我们会尽快处理";
		return null;
	}

	/** {res:[comments]} that others wrote on my topics or to me, newest first, with their topic. */
	private Object userCommentPage(Request r) throws Exception {
		String me = r.user().getString("user_id");
		JSONArray res = new JSONArray();
		for (JSONObject c : comments) {
			JSONObject topic = topic(String.valueOf(c.getInt("topic_id")));
			if (!c.getString("user_id").equals(me)
					&& (topic.getString("user_id").equals(me) || c.getString("to_user").equals(me))) {
				res.put(commentView(c).put("topic_content", topic.getString("content")).put("topic_pic",
						topic.getString("pic")));
			}
		}
		return new JSONObject().put("res", res);
	}

	private JSONObject comment(String id) throws Exception {
		for (JSONObject c : comments) {
			if (c.getString("comment_id").equals(id)) {
				return c;
			}
		}
		throw new Fail("该评论不存在");
	}

	private JSONObject topic(String id) throws Exception {
		for (JSONObject topic : topics) {
			if (String.valueOf(topic.getInt("topic_id")).equals(id)) {
				return topic;
			}
		}
		throw new Fail("该动态不存在");
	}

	private List<JSONObject> commentsOf(int topicId) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : comments) {
			if (c.getInt("topic_id") == topicId) {
				list.add(c);
			}
		}
		return list;
	}

	/** The topic as TopicInfo reads it; aready_good tells whether viewer (null: a guest) liked it. */
	private JSONObject topicView(JSONObject topic, JSONObject viewer) throws Exception {
		JSONObject author = author(topic.getString("user_id"));
		JSONArray likes = topic.getJSONArray("likes");
		JSONArray goodUsers = new JSONArray();
		boolean mine = false;
		for (int i = 0; i < likes.length(); i++) {
			goodUsers.put(goodInfo(likes.getString(i)));
			mine |= viewer != null && likes.getString(i).equals(viewer.getString("user_id"));
		}
		long time = topic.getLong("time");
		return new JSONObject().put("good_users", goodUsers).put("address", author.getString("c_address"))
				.put("comment_count", commentsOf(topic.getInt("topic_id")).size()).put("company_id", 0)
				.put("company_name", author.getString("c_company_name")).put("dateStr", date(time))
				.put("good_count", likes.length()).put("topic_content", topic.getString("content"))
				.put("topic_createtime", time).put("topic_createuser", author.getInt("user_id"))
				.put("topic_good", likes.length()).put("topic_id", topic.getInt("topic_id"))
				.put("topic_pic", topic.getString("pic")).put("topic_pic_height", topic.getInt("height"))
				.put("topic_pic_width", topic.getInt("width")).put("topic_status", 1)
				.put("true_name", author.getString("true_name")).put("user_img", author.getString("user_img"))
				.put("user_job", author.getString("user_job")).put("aready_good", mine ? 1 : 0);
	}

	/** The user as GoodInfo reads it. */
	private JSONObject goodInfo(String id) throws Exception {
		JSONObject liker = author(id);
		return new JSONObject().put("company_name", liker.getString("c_company_name"))
				.put("true_name", liker.getString("true_name")).put("user_id", liker.getInt("user_id"))
				.put("user_img", liker.getString("user_img")).put("user_job", liker.getString("user_job"));
	}

	/** The comment as Comment and ComListInfo read it. */
	private JSONObject commentView(JSONObject c) throws Exception {
		JSONObject from = author(c.getString("user_id"));
		String toId = c.getString("to_user");
		JSONObject to = toId.length() > 0 ? author(toId) : null;
		return new JSONObject().put("comment_content", c.getString("content"))
				.put("comment_createtime", c.getLong("time")).put("comment_fromuser", from.getInt("user_id"))
				.put("comment_id", c.getInt("comment_id")).put("comment_status", 1)
				.put("comment_topic_id", c.getInt("topic_id")).put("comment_touser", to == null ? 0 : to.getInt("user_id"))
				.put("dateStr", date(c.getLong("time"))).put("from_user_avatar", from.getString("user_img"))
				.put("from_user_name", from.getString("true_name")).put("good_comment_id", 0).put("good_count", 0)
				.put("to_user_avatar", to == null ? "" : to.getString("user_img"))
				.put("to_user_name", to == null ? "" : to.getString("true_name"))
				.put("from_user_company", from.getString("c_company_name")).put("from_user_job", from.getString("user_job"));
	}

	private JSONObject author(String id) throws Exception {
		JSONObject user = server.accounts.byId(id);
		if (user == null) {
			throw new Fail("用户不存在");
		}
		return user;
	}

	private static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}
}
