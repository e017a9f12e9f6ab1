#!/usr/bin/env bash
# Generates R.java for the app and its AAR libraries, and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; aars=$t/aars; out=$t/generated-sources/r
rm -rf "$out"; mkdir -p "$out" "$t/classes" "$t/test-classes/com/android/tools"
S=(); P=()
for a in "$aars"/*.aar; do
  d=${a%.aar}; [ -d "$d" ] || (mkdir -p "$d" && unzip -qo "$a" -d "$d")
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && unzip -qo "$OLDPWD/$d/classes.jar" -x 'META-INF/*' || [ $? = 11 ])
  case $(basename "$d") in androidx.*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# library packages of this tree whose R the code imports (their resources live in src/main/res)
P+=(com.obrinex.ttadserver io.velnovo.sdk.android)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F "$t/resources.ap_" 2>&1 | grep -v 'has no default translation' || true
[ -f "$t/resources.ap_" ]
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.aa2000.android
P
