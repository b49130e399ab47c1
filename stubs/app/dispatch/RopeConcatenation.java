// Stand-in for protobuf's rope concatenation, a library internal this fragment reaches.
package app.dispatch;

public class RopeConcatenation {
}
