#!/usr/bin/env python3
"""Stands in for the app's backend: makes the tiny recognition model that it serves at /model/.

The model (species.onnx) takes the input "image", NCHW 1x3x224x224 with channels in 0..1 as
data/atlas/PhotoClassifier.kt feeds it, averages each colour channel over the photo and scores
each label by how near that mean colour lies to the label's typical cap colour; a softmax turns
the scores into probabilities. Needs Debian's python3-onnx. Run: python3 stubs/backend/make_model.py
"""
import json
import os

import numpy as np
import onnx
from onnx import TensorProto, helper, numpy_helper

IMG = 224
# Atlas species ids and the typical colour (r, g, b in 0..1) of their caps.
COLOURS = {
    "kurka": (0.95, 0.65, 0.10),
    "borowik": (0.55, 0.38, 0.20),
    "czerwony": (0.85, 0.10, 0.10),
    "sromotnikowy": (0.80, 0.85, 0.65),
}
SHARPNESS = 20.0

labels = list(COLOURS)
c = np.array([COLOURS[k] for k in labels], dtype=np.float32)  # labels x 3
# -|m - c|^2 = 2 m.c - |c|^2 - |m|^2; the last term is the same for every label.
w = (2 * SHARPNESS * c.T).astype(np.float32)                    # 3 x labels
b = (-SHARPNESS * (c * c).sum(axis=1)).astype(np.float32)       # labels

graph = helper.make_graph(
    [
        helper.make_node("GlobalAveragePool", ["image"], ["mean"]),
        helper.make_node("Flatten", ["mean"], ["colour"], axis=1),
        helper.make_node("Gemm", ["colour", "w", "b"], ["logits"]),
        helper.make_node("Softmax", ["logits"], ["probs"], axis=1),
    ],
    "species_by_colour",
    [helper.make_tensor_value_info("image", TensorProto.FLOAT, [1, 3, IMG, IMG])],
    [helper.make_tensor_value_info("probs", TensorProto.FLOAT, [1, len(labels)])],
    initializer=[numpy_helper.from_array(w, "w"), numpy_helper.from_array(b, "b")],
)
model = helper.make_model(graph, opset_imports=[helper.make_opsetid("", 13)], ir_version=8)
onnx.checker.check_model(model)

out = os.path.join(os.path.dirname(os.path.abspath(__file__)), "model")
os.makedirs(out, exist_ok=True)
onnx.save(model, os.path.join(out, "species.onnx"))
with open(os.path.join(out, "labels.json"), "w") as f:
    json.dump({"version": "stub-1", "img": IMG, "labels": labels}, f)
