#!/usr/bin/env bash
# Generates R.java for the app and its AAR libraries, and the resource package Robolectric loads.
# aapt2: aapt (v1) can only give attr the type id 1, and the committed com.zalrazo.pixlui.R holds
# its attrs at 0x7f04xxxx (src/main/res/values/public.xml pins them).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; aars=$t/aars; out=$t/generated-sources/r
rm -rf "$out"; mkdir -p "$out" "$t/classes" "$t/test-classes/com/android/tools" "$t/res-flat"
R=(); P=()
for a in "$aars"/*.aar; do
  d=${a%.aar}; [ -d "$d" ] || (mkdir -p "$d" && unzip -qo "$a" -d "$d")
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && unzip -qo "$OLDPWD/$d/classes.jar" -x 'META-INF/*' || [ $? = 11 ])
  case $(basename "$d") in androidx.*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    f=$t/res-flat/$(basename "$d").zip
    [ -f "$f" ] || aapt2 compile --dir "$d/res" -o "$f"
    R+=(-R "$f"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# library packages of this tree whose R the code imports (their resources live in src/main/res)
P+=(com.obrinex.ttadserver io.velnovo.sdk.android)
rm -f "$t/res-flat/app.zip"; aapt2 compile --dir src/main/res -o "$t/res-flat/app.zip"
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt2 link --auto-add-overlay --manifest src/main/AndroidManifest.xml "${R[@]}" -R "$t/res-flat/app.zip" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --java "$out" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -o "$t/resources.ap_"
rm -f "$out/com/aa2000/android/Manifest.java"   # the committed one (src/main/java) stands
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.aa2000.android
P
