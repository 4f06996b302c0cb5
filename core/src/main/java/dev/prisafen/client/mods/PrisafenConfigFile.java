/*
 * Finds the config files that belong to a mod id in a directory tree and parses JSON/JSON5, TOML,
 * Forge cfg and key=value text into editable entries. Each Entry remembers the line it came from
 * and the character span of its value. set() validates a new value, and write() splices it into
 * that span and atomically replaces the file, leaving the rest of the text byte for byte as read.
 * restore() locates an entry again by group, label and occurrence number, the number produced by
 * number().
 */
package dev.prisafen.client.mods;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PrisafenConfigFile {
	static final int BOOLEAN = 0;
	static final int NUMBER = 1;
	static final int TEXT = 2;
	/**
	 * Accepts true/false, a number with an optional fraction and exponent, or a double-quoted
	 * string with escapes. The start of its capture gives the value's column.
	 */
	private static final String VALUE = "(true|false|-?\\d+(?:\\.\\d+)?(?:[eE][+-]?\\d+)?|\"(?:[^\"\\\\]|\\\\.)*\")";
	/**
	 * Only single-line scalar pairs match: a quoted or bare key, a value, an optional trailing
	 * comma and an optional // comment.
	 */
	private static final Pattern JSON = Pattern.compile("^\\s*(?:\"((?:[^\"\\\\]|\\\\.)+)\"|([A-Za-z_][\\w$-]*))\\s*:\\s*" + VALUE + "\\s*,?\\s*(?://.*)?$");
	/**
	 * A key that opens an object or array on its own line, whose name is pushed as a group.
	 */
	private static final Pattern JSON_GROUP = Pattern.compile("^\\s*\"?([^\"{}\\[\\]:]+)\"?\\s*:\\s*[{\\[]\\s*$");
	private static final Pattern TOML = Pattern.compile("^\\s*([\\w.\"' -]+?)\\s*=\\s*" + VALUE + "\\s*(?:#.*)?$");
	/**
	 * A type letter, a quoted or bare name, then the rest of the line as the value.
	 */
	private static final Pattern FORGE = Pattern.compile("^\\s*([BIDS]):(\"[^\"]+\"|[^=\"]+)=(.*)$");
	/**
	 * Any key, not starting with a comment mark or whitespace, followed by = or :.
	 */
	private static final Pattern PLAIN = Pattern.compile("^\\s*([^#!=:\\s][^=:]*?)\\s*[=:]\\s*(.*)$");
	final String name;

	/**
	 * start and end are character offsets within the line and cover only the value text, inside
	 * the quotes when quoted.
	 */
	static final class Entry {
		final PrisafenConfigFile file;
		final String group;
		final String label;
		final int type;
		private final int line;
		private final int start;
		private int end;
		private final boolean quoted;
		String value;

		private Entry(PrisafenConfigFile file, String group, String label, int type, int line, int start, int end, boolean quoted, String value) {
			this.file = file;
			this.group = group;
			this.label = label;
			this.type = type;
			this.line = line;
			this.start = start;
			this.end = end;
			this.quoted = quoted;
			this.value = value;
		}

		boolean set(String next) {
			if(type == BOOLEAN && !next.equals("true") && !next.equals("false")) return false;
			// A value that is now an integer accepts only integers of up to 18 digits, so "5"
			// rejects "5.5". Any other number also accepts a fraction and an exponent.
			if(type == NUMBER && !next.matches(value.matches("-?\\d+") ? "-?\\d{1,18}" : "-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) return false;
			// A line break would split the stored line and move every later entry's line index.
			return next.indexOf('\n') < 0 && next.indexOf('\r') < 0 && file.write(this, next);
		}
	}

	final List<Entry> entries = new ArrayList<>();
	private final Path path;
	private final List<String> lines = new ArrayList<>();
	private final boolean windows;
	/**
	 * The file's modification time when it was last read or written by this object.
	 */
	private long read;

	private PrisafenConfigFile(Path path, String name) throws IOException {
		this.path = path;
		this.name = name;
		read = Files.getLastModifiedTime(path).toMillis();
		byte[] bytes = Files.readAllBytes(path);
		String text = new String(bytes, StandardCharsets.UTF_8);
		// refuse files that would not survive a UTF-8 round trip unchanged
		if(!Arrays.equals(bytes, text.getBytes(StandardCharsets.UTF_8))) throw new IOException("Not UTF-8");
		// Lines are rejoined with the same separator the file used.
		windows = text.contains("\r\n");
		// A limit of -1 keeps trailing empty strings, so a final newline survives the rejoin.
		Collections.addAll(lines, text.replace("\r\n", "\n").split("\n", -1));
		// The type comes from the last extension, and "json5" also takes the JSON rules.
		parse(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
	}

	private void parse(String type) {
		boolean json = type.startsWith("json");
		List<String> groups = new ArrayList<>();
		String section = "";
		boolean comment = false;
		boolean array = false;
		for(int index = 0; index < lines.size(); index++) {
			String line = lines.get(index);
			String plain = line.trim();
			if(comment) comment = !plain.contains("*/");
			else if(json && plain.startsWith("/*")) comment = !plain.contains("*/");
			else if(plain.isEmpty() || plain.startsWith("//") || plain.startsWith("#") || plain.startsWith("!")) continue;
			else if(json) {
				Matcher matcher = JSON.matcher(line);
				if(matcher.matches())
					add(String.join(" > ", groups), matcher.group(1) != null ? matcher.group(1) : matcher.group(2), index, matcher.start(3), matcher.group(3));
				else {
					Matcher group = JSON_GROUP.matcher(line);
					if(group.matches()) groups.add(group.group(1).trim());
					else if((plain.startsWith("}") || plain.startsWith("]")) && !groups.isEmpty()) groups.remove(groups.size() - 1);
					else if((plain.equals("{") || plain.equals("[")) && !groups.isEmpty()) groups.add("...");
				}
			} else if(type.equals("toml")) {
				if(array) array = !plain.endsWith("]");
				else if(plain.startsWith("[")) section = plain.replaceAll("#.*", "").replaceAll("[\\[\\]\"]", "").trim();
				else {
					Matcher matcher = TOML.matcher(line);
					if(matcher.matches()) add(section, matcher.group(1), index, matcher.start(2), matcher.group(2));
					else array = plain.contains("[") && !plain.contains("]");
				}
			} else if(type.equals("cfg")) {
				Matcher matcher = FORGE.matcher(line);
				if(matcher.matches()) {
					String kind = matcher.group(1);
					// A cfg value runs to the end of the line. B means boolean, S means text and
					// any other letter means number.
					entries.add(new Entry(this, String.join(" > ", groups), matcher.group(2).replace("\"", ""),
							kind.equals("B") ? BOOLEAN : kind.equals("S") ? TEXT : NUMBER, index, matcher.start(3), line.length(), false,
							matcher.group(3)));
				} else if(plain.endsWith("{")) groups.add(plain.substring(0, plain.length() - 1).replace("\"", "").trim());
				else if(plain.equals("}") && !groups.isEmpty()) groups.remove(groups.size() - 1);
			} else {
				Matcher matcher = PLAIN.matcher(line);
				if(matcher.matches()) {
					String value = matcher.group(2);
					// Types are guessed from the text, since plain files carry none.
					int kind = value.equals("true") || value.equals("false") ? BOOLEAN : value.matches("-?\\d+(\\.\\d+)?") ? NUMBER : TEXT;
					entries.add(new Entry(this, "", matcher.group(1), kind, index, matcher.start(2), line.length(), false, value));
				}
			}
		}
	}

	private void add(String group, String label, int line, int start, String raw) {
		boolean quoted = raw.startsWith("\"");
		// Quoted values with escapes are skipped, so every stored value equals the raw text
		// between its quotes.
		if(quoted && raw.indexOf('\\') >= 0) return;
		int type = quoted ? TEXT : raw.equals("true") || raw.equals("false") ? BOOLEAN : NUMBER;
		// A quoted span excludes the quotes: "abc" starting at 10 is stored as start 11, end 14.
		entries.add(new Entry(this, group, label.replace("\"", ""), type, line, quoted ? start + 1 : start,
				start + raw.length() - (quoted ? 1 : 0), quoted, quoted ? raw.substring(1, raw.length() - 1) : raw));
	}

	private boolean write(Entry entry, String next) {
		// Quotes and backslashes are refused for quoted values because they would need escaping.
		if(entry.quoted && (next.indexOf('"') >= 0 || next.indexOf('\\') >= 0)) return false;
		String old = lines.get(entry.line);
		try {
			// do not overwrite changes made to the file since it was read
			if(Files.getLastModifiedTime(path).toMillis() != read) return false;
			lines.set(entry.line, old.substring(0, entry.start) + next + old.substring(entry.end));
			// The temp file is made in the same directory, then moved over the original. The
			// finally block removes it only if the move did not happen.
			Path fresh = Files.createTempFile(path.toAbsolutePath().getParent(), "prisafen", ".tmp");
			try {
				Files.write(fresh, String.join(windows ? "\r\n" : "\n", lines).getBytes(StandardCharsets.UTF_8));
				Files.move(fresh, path, StandardCopyOption.REPLACE_EXISTING);
			} finally {
				Files.deleteIfExists(fresh);
			}
			// read and end are updated so the next write checks the new time and splices the right
			// span.
			read = Files.getLastModifiedTime(path).toMillis();
			entry.end = entry.start + next.length();
			entry.value = next;
			return true;
		} catch(IOException ignored) {
			// On failure the line kept in memory is put back, so it still matches the disk.
			lines.set(entry.line, old);
			return false;
		}
	}

	/**
	 * A directory name, or the part of a file name before its first dot, matches when it equals
	 * the id after lowercasing and dropping non-alphanumerics, or when it starts with the id
	 * followed by a non-alphanumeric. So id "mymod" matches "my_mod.toml" and "mymod-client.json".
	 * The name "prisafen-mods" is excluded only from the prefix rule.
	 */
	static List<PrisafenConfigFile> of(File directory, String id) {
		List<PrisafenConfigFile> result = new ArrayList<>();
		File[] files = directory == null ? null : directory.listFiles();
		if(files == null) return result;
		String wanted = plain(id);
		for(File file : files) {
			String own = file.isDirectory() ? file.getName() : stem(file.getName());
			boolean longer = own.length() > id.length() && own.regionMatches(true, 0, id, 0, id.length()) &&
					!Character.isLetterOrDigit(own.charAt(id.length()));
			if(plain(own).equals(wanted) || longer && !own.equalsIgnoreCase("prisafen-mods"))
				collect(file, file.getName(), 0, result);
		}
		return result;
	}

	/**
	 * Recursion stops three directory levels below the match, and each name carries its relative
	 * path. At most 24 files are kept, and files over 400000 bytes, of other extensions,
	 * unreadable, or without entries are skipped.
	 */
	private static void collect(File file, String name, int depth, List<PrisafenConfigFile> result) {
		if(file.isDirectory()) {
			File[] inside = depth < 3 ? file.listFiles() : null;
			if(inside != null) for(File child : inside) collect(child, name + "/" + child.getName(), depth + 1, result);
			return;
		}
		if(result.size() >= 24 || file.length() > 400_000L ||
				!file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(json|json5|toml|cfg|properties|conf|txt)")) return;
		try {
			PrisafenConfigFile config = new PrisafenConfigFile(file.toPath(), name);
			if(!config.entries.isEmpty()) result.add(config);
		} catch(IOException | RuntimeException ignored) {
		}
	}

	/**
	 * Files are read again from disk on each call, and before is written back only if the entry
	 * still holds the wanted value written earlier.
	 */
	static void restore(File directory, String id, String file, String group, String label, int number, String before, String wanted) {
		for(PrisafenConfigFile config : of(directory, id)) {
			if(!config.name.equals(file)) continue;
			Entry entry = config.find(group, label, number);
			if(entry != null && entry.value.equals(wanted)) entry.set(before);
		}
	}

	private Entry find(String group, String label, int number) {
		// number counts down, so this returns the zero-based number-th entry sharing both group
		// and label.
		for(Entry entry : entries)
			if(entry.group.equals(group) && entry.label.equals(label) && number-- == 0) return entry;
		return null;
	}

	/**
	 * Counts the earlier entries with the same group and label, which is the occurrence number
	 * find() takes back.
	 */
	int number(Entry wanted) {
		int number = 0;
		for(Entry entry : entries) {
			if(entry == wanted) break;
			if(entry.group.equals(wanted.group) && entry.label.equals(wanted.label)) number++;
		}
		return number;
	}

	private static String stem(String name) {
		int dot = name.indexOf('.');
		// A name without a dot, or starting with one, is kept whole.
		return dot <= 0 ? name : name.substring(0, dot);
	}

	private static String plain(String name) {
		return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
	}
}
