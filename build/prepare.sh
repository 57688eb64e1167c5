#!/usr/bin/env bash
# Build step run by Maven (generate-sources), with the build folder as its argument: copies the
# sources that are in the build (all of src/main/java but those build/not-built.txt names) to
# <build>/java, puts the AARs' classes on the class path, compiles src/main/res with the AARs'
# res/ through Debian's aapt into R classes and a resource package, and tells Robolectric where
# they are.
set -euo pipefail
T=$(realpath -m "${1:-target}")
rm -rf $T/java
python3 - "$T/java" <<'PY'
import os, shutil, sys
out = sys.argv[1]
skip = [l.strip().rstrip('/') for l in open('build/not-built.txt') if l.strip() and not l.startswith('#')]
for root, _, files in os.walk('src/main/java'):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), 'src/main/java')
        if not any(rel == s or rel.startswith(s + '/') for s in skip):
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(root, f), os.path.join(out, rel))
PY
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/android-test/com/android/tools $T/generated-sources/r $T/android
# Stand-ins for native libraries the code loads: stubs/native/<name>.c becomes <build>/native/lib<name>.so
mkdir -p $T/native
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  so=$T/native/lib$(basename "$c" .c).so
  [ "$so" -nt "$c" ] || gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$so" "$c"
done
res_args=(); pkgs=()
for aar in $(find $T/aar -name '*.aar'); do
  d=${aar%.aar}; [ -d "$d" ] || unzip -qqo "$aar" -d "$d"
done
while IFS= read -r man; do
  dir=$(dirname "$man")
  case "$dir" in */androidx/test/*) out=$T/android-test ;; *) out=$T/classes ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qqo "$jar" -x 'META-INF/*' -d "$out" >/dev/null 2>&1 || [ $? -eq 11 ]; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$out" = "$T/classes" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$man" | head -1)")
  fi
done < <(find $T/aar -name AndroidManifest.xml | sort)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) -I $FW -J $T/generated-sources/r --extra-packages "$extra" -F $T/android/resources.ap_
# the app's Manifest class is the first commit's own (src/main/java/com/bradator/global/Manifest.java): keep one copy
rm -f $T/generated-sources/r/com/bradator/global/Manifest.java
cat > $T/android-test/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/android/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.bradator.global
PROPS
