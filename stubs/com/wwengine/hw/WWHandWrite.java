/*
 * Small working replacement for com.wwengine.hw.WWHandWrite, the native handwriting recognition
 * engine (WWEngine) whose library cannot be had, written for this project. It compares the
 * strokes drawn against character templates loaded from the asset hwdata.bin.
 *
 * hwdata.bin is UTF-8 text in this project's own format, one template per line:
 *     CHAR MODE x,y x,y ...|x,y x,y ...
 * CHAR is the character, MODE its kind (1 digit, 2 letter, 1024 Chinese; HwrRecognizer's modes),
 * then the strokes in writing order, separated by '|', each a list of points on a 0..100 grid
 * (y grows downwards, as on screen). Empty lines and lines starting with '#' are ignored.
 */
package com.wwengine.hw;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WWHandWrite {

    /** Points each stroke is resampled to, along its length. */
    private static final int SAMPLES = 16;

    /** Added to the distance for each stroke more or fewer than the template has. */
    private static final float STROKE_PENALTY = 0.6f;

    private static final class Template {
        final char ch;
        final int mode;
        final float[][] strokes;

        Template(char ch, int mode, float[][] strokes) {
            this.ch = ch;
            this.mode = mode;
            this.strokes = strokes;
        }
    }

    private static final class Candidate {
        final char ch;
        final float distance;
        final int order;

        Candidate(char ch, float distance, int order) {
            this.ch = ch;
            this.distance = distance;
            this.order = order;
        }
    }

    private static List<Template> templates = new ArrayList<Template>();

    private WWHandWrite() {
    }

    /**
     * Loads the templates from the content of hwdata.bin, replacing any loaded before. Malformed
     * lines are skipped. The second argument is not used.
     */
    public static synchronized void hwInit(byte[] data, int reserved) {
        List<Template> loaded = new ArrayList<Template>();
        if (data != null) {
            String text = new String(data, StandardCharsets.UTF_8);
            for (String rawLine : text.split("\r?\n")) {
                Template template = parseLine(rawLine.trim());
                if (template != null) {
                    loaded.add(template);
                }
            }
        }
        templates = loaded;
    }

    /**
     * Recognizes the strokes in points (x,y pairs, (-1,0) after each stroke, (-1,-1) at the end)
     * and writes the count best characters among the templates of the given mode into results,
     * best first. When fewer templates fit, only as many are written; when none fits, or nothing
     * was drawn, results is left as it is.
     */
    public static synchronized void hwRecognize(short[] points, char[] results, int count, int mode) {
        if (results == null || count <= 0) {
            return;
        }
        List<float[]> input = readStrokes(points);
        if (input.isEmpty()) {
            return;
        }
        float[][] drawn = normalize(input);

        List<Candidate> candidates = new ArrayList<Candidate>();
        for (int i = 0; i < templates.size(); i++) {
            Template template = templates.get(i);
            if ((template.mode & mode) != 0) {
                candidates.add(new Candidate(template.ch, distance(drawn, template.strokes), i));
            }
        }
        Collections.sort(candidates, new Comparator<Candidate>() {
            @Override
            public int compare(Candidate a, Candidate b) {
                int byDistance = Float.compare(a.distance, b.distance);
                return byDistance != 0 ? byDistance : Integer.compare(a.order, b.order);
            }
        });

        int n = Math.min(Math.min(count, results.length), candidates.size());
        for (int i = 0; i < n; i++) {
            results[i] = candidates.get(i).ch;
        }
    }

    private static Template parseLine(String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return null;
        }
        String[] parts = line.split("\\s+", 3);
        if (parts.length < 3 || parts[0].length() != 1) {
            return null;
        }
        try {
            int mode = Integer.parseInt(parts[1]);
            List<float[]> strokes = new ArrayList<float[]>();
            for (String strokeText : parts[2].split("\\|")) {
                String[] pointTexts = strokeText.trim().split("\\s+");
                List<Float> coords = new ArrayList<Float>();
                for (String pointText : pointTexts) {
                    if (pointText.isEmpty()) {
                        continue;
                    }
                    String[] xy = pointText.split(",");
                    if (xy.length != 2) {
                        return null;
                    }
                    coords.add(Float.parseFloat(xy[0]));
                    coords.add(Float.parseFloat(xy[1]));
                }
                if (!coords.isEmpty()) {
                    float[] stroke = new float[coords.size()];
                    for (int i = 0; i < stroke.length; i++) {
                        stroke[i] = coords.get(i);
                    }
                    strokes.add(stroke);
                }
            }
            if (strokes.isEmpty()) {
                return null;
            }
            return new Template(parts[0].charAt(0), mode, normalize(strokes));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Splits the engine's point array into strokes of x,y pairs. */
    private static List<float[]> readStrokes(short[] points) {
        List<float[]> strokes = new ArrayList<float[]>();
        if (points == null) {
            return strokes;
        }
        float[] current = new float[16];
        int size = 0;
        for (int i = 0; i + 1 < points.length; i += 2) {
            short x = points[i];
            short y = points[i + 1];
            if (x == -1 && (y == 0 || y == -1)) {
                if (size > 0) {
                    strokes.add(Arrays.copyOf(current, size));
                    size = 0;
                }
                if (y == -1) {
                    break;
                }
                continue;
            }
            if (size + 2 > current.length) {
                current = Arrays.copyOf(current, current.length * 2);
            }
            current[size++] = x;
            current[size++] = y;
        }
        if (size > 0) {
            strokes.add(Arrays.copyOf(current, size));
        }
        return strokes;
    }

    /**
     * Scales the whole drawing into the unit box keeping its aspect (centred along the shorter
     * side) and resamples every stroke to SAMPLES points.
     */
    private static float[][] normalize(List<float[]> strokes) {
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (float[] stroke : strokes) {
            for (int i = 0; i < stroke.length; i += 2) {
                minX = Math.min(minX, stroke[i]);
                maxX = Math.max(maxX, stroke[i]);
                minY = Math.min(minY, stroke[i + 1]);
                maxY = Math.max(maxY, stroke[i + 1]);
            }
        }
        float width = maxX - minX;
        float height = maxY - minY;
        float scale = Math.max(width, height);
        if (scale <= 0) {
            scale = 1;
        }
        float offsetX = (1 - width / scale) / 2;
        float offsetY = (1 - height / scale) / 2;

        float[][] result = new float[strokes.size()][];
        for (int s = 0; s < strokes.size(); s++) {
            float[] stroke = strokes.get(s);
            float[] unit = new float[stroke.length];
            for (int i = 0; i < stroke.length; i += 2) {
                unit[i] = (stroke[i] - minX) / scale + offsetX;
                unit[i + 1] = (stroke[i + 1] - minY) / scale + offsetY;
            }
            result[s] = resample(unit);
        }
        return result;
    }

    /** Resamples a stroke to SAMPLES points evenly spaced along its length. */
    private static float[] resample(float[] stroke) {
        int n = stroke.length / 2;
        float[] out = new float[SAMPLES * 2];
        float[] cumulative = new float[n];
        for (int i = 1; i < n; i++) {
            float dx = stroke[2 * i] - stroke[2 * i - 2];
            float dy = stroke[2 * i + 1] - stroke[2 * i - 1];
            cumulative[i] = cumulative[i - 1] + (float) Math.sqrt(dx * dx + dy * dy);
        }
        float length = cumulative[n - 1];
        if (length <= 0) {
            // A dot: every sample is the same point.
            for (int k = 0; k < SAMPLES; k++) {
                out[2 * k] = stroke[0];
                out[2 * k + 1] = stroke[1];
            }
            return out;
        }
        int segment = 1;
        for (int k = 0; k < SAMPLES; k++) {
            float target = length * k / (SAMPLES - 1);
            while (segment < n - 1 && cumulative[segment] < target) {
                segment++;
            }
            float start = cumulative[segment - 1];
            float span = cumulative[segment] - start;
            float t = span > 0 ? (target - start) / span : 0;
            if (t > 1) {
                t = 1;
            }
            out[2 * k] = stroke[2 * segment - 2] + t * (stroke[2 * segment] - stroke[2 * segment - 2]);
            out[2 * k + 1] = stroke[2 * segment - 1] + t * (stroke[2 * segment + 1] - stroke[2 * segment - 1]);
        }
        return out;
    }

    /**
     * Sum, stroke by stroke in writing order, of the mean distance between corresponding
     * resampled points, plus STROKE_PENALTY per stroke of difference in stroke count.
     */
    private static float distance(float[][] drawn, float[][] template) {
        int paired = Math.min(drawn.length, template.length);
        float total = 0;
        for (int s = 0; s < paired; s++) {
            float[] a = drawn[s];
            float[] b = template[s];
            float sum = 0;
            for (int k = 0; k < SAMPLES; k++) {
                float dx = a[2 * k] - b[2 * k];
                float dy = a[2 * k + 1] - b[2 * k + 1];
                sum += (float) Math.sqrt(dx * dx + dy * dy);
            }
            total += sum / SAMPLES;
        }
        total += STROKE_PENALTY * Math.abs(drawn.length - template.length);
        return total;
    }
}
