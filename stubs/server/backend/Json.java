// Stands in for a JSON library on the server side: plain Map/List values, which the tests inside Robolectric's sandbox can read (its org.json classes are not the server's).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 极简JSON：对象为LinkedHashMap，数组为ArrayList，数字为Long或Double，其余为String/Boolean/null。
 * write输出紧凑文本（无空格），与客户端"{\"root\""前缀要求一致。
 */
public class Json {

	private final String s;
	private int p;

	private Json(String s) {
		this.s = s;
	}

	public static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.p != j.s.length())
			throw j.err();
		return v;
	}

	private IllegalArgumentException err() {
		return new IllegalArgumentException("JSON格式错误，位置 " + p);
	}

	private void ws() {
		while (p < s.length() && Character.isWhitespace(s.charAt(p)))
			p++;
	}

	private char next() {
		ws();
		if (p >= s.length())
			throw err();
		return s.charAt(p);
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			p++;
			if (next() == '}') {
				p++;
				return m;
			}
			while (true) {
				if (next() != '"')
					throw err();
				String k = string();
				if (next() != ':')
					throw err();
				p++;
				m.put(k, value());
				c = next();
				p++;
				if (c == '}')
					return m;
				if (c != ',')
					throw err();
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			p++;
			if (next() == ']') {
				p++;
				return l;
			}
			while (true) {
				l.add(value());
				c = next();
				p++;
				if (c == ']')
					return l;
				if (c != ',')
					throw err();
			}
		}
		if (c == '"')
			return string();
		for (String w : new String[] { "true", "false", "null" }) {
			if (s.startsWith(w, p)) {
				p += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		}
		int b = p;
		while (p < s.length() && "+-0123456789.eE".indexOf(s.charAt(p)) >= 0)
			p++;
		String n = s.substring(b, p);
		try {
			if (n.matches("-?\\d+"))
				return Long.valueOf(n);
			return Double.valueOf(n);
		} catch (NumberFormatException e) {
			throw err();
		}
	}

	private String string() {
		StringBuilder b = new StringBuilder();
		p++;
		while (true) {
			if (p >= s.length())
				throw err();
			char c = s.charAt(p++);
			if (c == '"')
				return b.toString();
			if (c != '\\') {
				b.append(c);
				continue;
			}
			char e = s.charAt(p++);
			switch (e) {
			case 'n': b.append('\n'); break;
			case 'r': b.append('\r'); break;
			case 't': b.append('\t'); break;
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'u':
				b.append((char) Integer.parseInt(s.substring(p, p + 4), 16));
				p += 4;
				break;
			default: b.append(e);
			}
		}
	}

	public static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(v, b);
		return b.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(Object v, StringBuilder b) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				if (!first)
					b.append(',');
				first = false;
				quote(e.getKey(), b);
				b.append(':');
				write(e.getValue(), b);
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			List<Object> l = (List<Object>) v;
			for (int i = 0; i < l.size(); i++) {
				if (i > 0)
					b.append(',');
				write(l.get(i), b);
			}
			b.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else {
			quote(v.toString(), b);
		}
	}

	private static void quote(String s, StringBuilder b) {
		b.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		b.append('"');
	}
}
