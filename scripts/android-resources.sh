#!/usr/bin/env bash
# Puts the AARs' classes on the class path and builds the Android resources with Debian's aapt:
# library R classes, the resource apk and the test config Robolectric reads. Fails when a
# resource's id differs from the hand-kept R.java.
set -euo pipefail
framework_res=$1
root=$(cd "$(dirname "$0")/.." && pwd)
target=${2:-$root/target}
if ! command -v aapt >/dev/null || [ ! -f "$framework_res" ]; then
    sudo=""; [ "$(id -u)" -eq 0 ] || sudo=sudo
    $sudo apt-get update -q && $sudo apt-get install -y -q aapt android-framework-res
fi

rm -rf "$target/aar-res" "$target/r-gen" "$target/generated-sources/r"
mkdir -p "$target/aar-res" "$target/r-gen" "$target/generated-sources/r" "$target/classes" \
    "$target/test-classes/com/android/tools"

unpack_classes() { # aar, destination
    local tmp; tmp=$(mktemp -d)
    unzip -q -o "$1" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$2" 2>/dev/null || [ $? -eq 11 ]; fi
    done
    rm -rf "$tmp"
}

res_args=() packages=()
for aar in "$target"/aars/main/*.aar; do
    name=$(basename "$aar" .aar)
    unpack_classes "$aar" "$target/classes"
    dir=$target/aar-res/$name
    unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ]; then packages+=("$package"); fi
    if [ -d "$dir/res" ]; then
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
        res_args+=(-S "$dir/res")
    fi
done
for aar in "$target"/aars/test/*.aar; do
    if [ -f "$aar" ]; then unpack_classes "$aar" "$target/test-classes"; fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f --auto-add-overlay --non-constant-id \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework_res" \
    -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -m -J "$target/r-gen" --extra-packages "$extra" -F "$target/resources.ap_"

# library R classes compile with the app; the app's own R is the hand-kept one
(cd "$target/r-gen" && find . -name R.java ! -path './com/beltaro/calendar/R.java' \
    -exec cp --parents {} "$target/generated-sources/r/" \;)
python3 - "$root/src/main/java/com/beltaro/calendar/R.java" "$target/r-gen/com/beltaro/calendar/R.java" \
    "$root/src/main/res/values/public.xml" <<'PY'
import re, sys
def ids(path):
    out, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+) \{", line)
        if m: kind = m.group(1)
        m = re.search(r"int (\w+) ?= ?(0x[0-9a-fA-F]+|\d+);", line)
        if m and kind: out[(kind, m.group(1))] = int(m.group(2), 0)
    return out
kept, built = ids(sys.argv[1]), ids(sys.argv[2])
public = {(t, n.replace(".", "_")) for t, n in re.findall(r'<public type="(\w+)" name="([^"]+)"', open(sys.argv[3], encoding="utf-8").read())}
bad = [f"{k[0]}.{k[1]}: R.java {kept.get(k)} built {built.get(k)}" for k in sorted(public | (kept.keys() & built.keys()))
       if k not in kept or built.get(k) != kept[k]]
if bad:
    sys.exit("resource ids differ from R.java:\n  " + "\n  ".join(bad))
PY

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.beltaro.calendar
PROPS
