package fr.zenberel.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.UnknownFieldSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ski sensor's servers: the analysis service (POST .../analyse, the run's sensor
 * data as protobuf in, the skier's level and technique out, computed from that data) and the
 * partner's run store (POST .../runs.php, the runs as JSON, kept in memory). The messages are read
 * and written by field number (src/main/proto/skimeter.proto).
 */
public final class SkimeterStub {

    private final ObjectMapper mapper = new ObjectMapper();
    private final List<JsonNode> storedRuns = Collections.synchronizedList(new ArrayList<>());

    /** The runs the store received. */
    public List<JsonNode> getStoredRuns() {
        return storedRuns;
    }

    void storeRuns(byte[] body) throws IOException {
        mapper.readTree(body).forEach(storedRuns::add);
    }

    /** AnalyseRequest in, AnalyseResponse out. */
    static byte[] analyse(byte[] request) throws IOException {
        UnknownFieldSet fields = UnknownFieldSet.parseFrom(request);
        int turns = count(fields, 3) - count(fields, 2);
        long duration = timestamp(fields, 3) - timestamp(fields, 2);
        List<Float> speeds = new ArrayList<>();
        for (ByteString location : fields.getField(4).getLengthDelimitedList()) {
            speeds.add(float32(UnknownFieldSet.parseFrom(location), 4));
        }
        List<Float> ys = new ArrayList<>();
        List<Float> zs = new ArrayList<>();
        for (ByteString measure : fields.getField(5).getLengthDelimitedList()) {
            UnknownFieldSet values = UnknownFieldSet.parseFrom(measure);
            ys.add(float32(values, 2));
            zs.add(float32(values, 3));
        }
        List<Float> absZ = new ArrayList<>();
        for (float z : zs) {
            absZ.add(Math.abs(z));
        }
        float speedMedian = quantile(speeds, 0.5f) * 3.6f;
        float gyrZStd = std(zs);
        float turnPeriod = turns > 0 ? duration / 1000f / turns : 0f;
        float power = gyrZStd * speedMedian;
        // More turns, faster, and harder on the edges score higher, up to 100.
        float score = Math.min(100f, turns * 0.5f + speedMedian * 0.5f + gyrZStd * 5f);
        int skierClass = score < 25 ? 1 : score < 50 ? 2 : score < 75 ? 3 : 4;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeInt32(1, skierClass);
        out.writeFloat(2, score);
        out.writeInt32(3, turns);
        out.writeFloat(4, turnPeriod);
        out.writeFloat(5, power);
        out.writeFloat(6, speedMedian);
        out.writeFloat(7, std(ys));
        out.writeFloat(8, ys.stream().map(Math::abs).max(Float::compare).orElse(0f));
        out.writeFloat(9, quantile(absZ, 0.5f));
        out.writeFloat(10, skew(zs));
        out.writeFloat(11, gyrZStd);
        out.writeFloat(12, quantile(absZ, 0.7f));
        out.writeFloat(13, quantile(absZ, 0.85f));
        out.flush();
        return bytes.toByteArray();
    }

    private static UnknownFieldSet skiData(UnknownFieldSet request, int field) throws IOException {
        List<ByteString> values = request.getField(field).getLengthDelimitedList();
        return values.isEmpty() ? UnknownFieldSet.getDefaultInstance() : UnknownFieldSet.parseFrom(values.get(0));
    }

    private static int count(UnknownFieldSet request, int field) throws IOException {
        List<Long> values = skiData(request, field).getField(2).getVarintList();
        return values.isEmpty() ? 0 : values.get(0).intValue();
    }

    private static long timestamp(UnknownFieldSet request, int field) throws IOException {
        List<Long> values = skiData(request, field).getField(1).getVarintList();
        return values.isEmpty() ? 0 : values.get(0);
    }

    private static float float32(UnknownFieldSet message, int field) {
        List<Integer> values = message.getField(field).getFixed32List();
        return values.isEmpty() ? 0f : Float.intBitsToFloat(values.get(0));
    }

    private static float quantile(List<Float> values, float q) {
        if (values.isEmpty()) {
            return 0f;
        }
        List<Float> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        return sorted.get(Math.min(sorted.size() - 1, (int) (q * sorted.size())));
    }

    private static float mean(List<Float> values) {
        return values.isEmpty() ? 0f : (float) values.stream().mapToDouble(Float::doubleValue).average().orElse(0);
    }

    private static float std(List<Float> values) {
        float mean = mean(values);
        return (float) Math.sqrt(values.stream().mapToDouble(v -> (v - mean) * (v - mean)).average().orElse(0));
    }

    private static float skew(List<Float> values) {
        float mean = mean(values);
        float std = std(values);
        return std == 0 ? 0f : (float) values.stream().mapToDouble(v -> Math.pow((v - mean) / std, 3)).average().orElse(0);
    }
}
