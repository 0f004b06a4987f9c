/*
 * Runs a demo: a User goes to JSON through Jackson2JsonMapper and is read back as a User, then the
 * MD5TextEncoder result for a fixed text and the current time formatted by DateUtils are printed.
 */
import framework.bean.mapping.jackson2.Jackson2JsonMapper;
import framework.core.encoder.MD5TextEncoder;
import framework.core.utils.DateUtils;

import java.util.Date;

/**
 * Maps a small bean to JSON and back, encodes a text with MD5 and prints a date.
 */
public class Example {

	/**
	 * Static, so it can be created without an enclosing Example instance.
	 */
	public static class User {
		private String name;
		private int age;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}
	}

	public static void main(String[] args) {
		Jackson2JsonMapper mapper = new Jackson2JsonMapper();
		User user = new User();
		user.setName("Li Lei");
		user.setAge(30);
		String json = mapper.toJson(user);
		User back = mapper.fromJson(json, User.class);
		System.out.println("JSON:  " + json);
		System.out.println("Back:  " + back.getName() + ", " + back.getAge());
		System.out.println("MD5:   " + new MD5TextEncoder().encode("hello"));
		// new Date() is a plain java.util.Date, so formatDate picks the default date-time pattern.
		System.out.println("Date:  " + DateUtils.formatDate(new Date()));
	}
}
