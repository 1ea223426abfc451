/*
 * Copies values into a bean's own declared instance fields by reflection. fromJson converts each
 * key's value with fastjson and builds nested objects and lists through their JSONObject
 * constructors. fromCursor reads the current row and fills only String, Integer, Long and Double
 * fields, primitives included, leaving every other field untouched.
 */
package cn.com.zalvidor.android.tonglu.domain;

import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 按字段名填充领域对象：JSON 键为字段名（即 bean 属性名），表列名为字段名的大写形式。
 * 字段类型为领域类（或其 List）时，用该类的 JSONObject 构造方法逐个生成。
 */
final class BeanFill {

	private BeanFill() {
	}

	static void fromJson(Object bean, JSONObject json) {
		for (Field f : fields(bean)) {
			Object value = json.get(f.getName());
			if (value == null) {
				continue;
			}
			Class<?> type = f.getType();
			try {
				if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
					// The element type comes from the field's generic signature, so a raw List
					// field fails here. Each element type needs a public JSONObject constructor.
					Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
					JSONArray array = (JSONArray) value;
					List<Object> list = new ArrayList<Object>();
					for (int i = 0; i < array.size(); i++) {
						list.add(item.getConstructor(JSONObject.class).newInstance(array.getJSONObject(i)));
					}
					f.set(bean, list);
				} else if (value instanceof JSONObject) {
					f.set(bean, type.getConstructor(JSONObject.class).newInstance(value));
				} else {
					// int, long and double fields ask getObject for the wrapper type, and
					// Field.set unboxes the result.
					Type target = type.isPrimitive() ? wrap(type) : type;
					f.set(bean, json.getObject(f.getName(), target));
				}
			} catch (Exception e) {
				// Any conversion or reflection failure stops the whole fill, and the message names
				// the field and its value.
				throw new IllegalArgumentException("bad value for " + f.getName() + ": " + value, e);
			}
		}
	}

	static void fromCursor(Object bean, Cursor c) {
		for (Field f : fields(bean)) {
			// The column name is the upper-cased field name, so lineSpotId reads LINESPOTID. An
			// absent column or an SQL NULL leaves the field at its initial value.
			int i = c.getColumnIndex(f.getName().toUpperCase());
			if (i < 0 || c.isNull(i)) {
				continue;
			}
			Class<?> type = wrap(f.getType());
			try {
				if (type == String.class) {
					f.set(bean, c.getString(i));
				} else if (type == Integer.class) {
					f.set(bean, c.getInt(i));
				} else if (type == Long.class) {
					f.set(bean, c.getLong(i));
				} else if (type == Double.class) {
					f.set(bean, c.getDouble(i));
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static List<Field> fields(Object bean) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : bean.getClass().getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				// setAccessible is needed to write private fields; fields declared on superclasses
				// are never visited.
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Class<?> wrap(Class<?> type) {
		if (type == int.class) return Integer.class;
		if (type == long.class) return Long.class;
		if (type == double.class) return Double.class;
		return type;
	}
}
