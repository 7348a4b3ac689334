#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, packs the app's and the libraries' resources with
# Debian's aapt, compiles the libraries' R classes and writes Robolectric's test config.
# Called by the pom in phase initialize; writes only under target/.
set -euo pipefail
base=${1:-.}
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar/x" "$t/gen" "$t/lib-r" "$t/robolectric"
mkdir -p "$t/aar/x" "$t/gen" "$t/lib-r" "$t/robolectric/com/android/tools"
main=() all=() res=() pkgs=()
for aar in $(find "$t/aar/all" -name '*.aar' | sort); do
  name=$(basename "$aar" .aar)
  d=$t/aar/x/$name
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' AndroidManifest.xml R.txt 'res/*' 'assets/*' -d "$d" 2>/dev/null || true
  jars=$(find "$d" -maxdepth 2 -name '*.jar' | sort | tr '\n' ' ')
  all+=($jars)
  [ -n "$(find "$t/aar/main" -name "$name.aar")" ] && main+=($jars)
  if [ -d "$d/res" ]; then
    # Debian's aapt is v1 on API 29: <id name=""/> needs the long form, android:lStar is unknown to it.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"[^>]*/>##g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --non-constant-id -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" -S "$base/src/main/res" "${res[@]}" --extra-packages "$extra" "${assets[@]}" \
  -F "$t/resources.ap_" -J "$t/gen"
# The app keeps its own R.java (public.xml pins its ids); only the libraries' R classes are compiled.
rm -f "$t/gen/pl/renlania/R.java"
find "$t/gen" -name R.java > "$t/gen/sources.txt"
javac -nowarn -d "$t/lib-r" @"$t/gen/sources.txt"
cat > "$t/robolectric/com/android/tools/test_config.properties" <<P
android_resource_apk=$(realpath "$t/resources.ap_")
android_merged_manifest=$(realpath "$base/src/main/AndroidManifest.xml")
android_custom_package=pl.renlania
P
(IFS=:; echo -n "${main[*]}") > "$t/aar/main.cp"
(IFS=:; echo -n "${all[*]}") > "$t/aar/all.cp"
(IFS=,; echo -n "${all[*]},$(realpath "$t/lib-r"),$(realpath "$t/robolectric")") > "$t/aar/test.cp"
